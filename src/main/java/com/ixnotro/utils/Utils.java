/*
 * Static helpers that read the SDK key from manifest meta-data, build an App from one JSON object,
 * test whether a package is installed, and read a stream as UTF-8 text.
 */
package com.ixnotro.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	/**
	 * The SDK key is the application meta-data named IConstants.IXNOTRO_KEY; null when absent.
	 */
	public static String getSDKKey(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest has no meta-data; the NullPointerException from
			// that lands in the catch and also gives null.
			return ai.metaData.getString(IConstants.IXNOTRO_KEY);
		} catch (Exception e) {
			return null;
		}
	}

	public static App jsonObjectToApp(JSONObject object) throws JSONException {
		// Any missing key makes getInt or getString throw a JSONException, which passes to the
		// caller.
		return new App(object.getInt("id"), object.getString("title"),
				object.getString("slogan"), object.getString("packageName"),
				object.getString("iconPath"));
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String convertStreamToString(InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			// readLine drops line ends, so each line gets '\n' back: the input 'a\nb' becomes
			// 'a\nb\n'.
			sb.append(line).append('\n');
		}
		reader.close();
		return sb.toString();
	}
}
