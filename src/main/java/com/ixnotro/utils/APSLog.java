/*
 * Writes info logs under one tag, gated by a static switch that starts on; the two-argument form
 * joins prefix and message with a space.
 */
package com.ixnotro.utils;

import android.util.Log;

/**
 * Library logging under IConstants.TAG; enableLogging(false) silences it.
 */
public class APSLog {

	private static boolean enabled = true;

	public static void enableLogging(boolean enable) {
		enabled = enable;
	}

	public static void i(String msg) {
		if (enabled) {
			Log.i(IConstants.TAG, msg);
		}
	}

	public static void i(String prefix, String msg) {
		i(prefix + " " + msg);
	}
}
