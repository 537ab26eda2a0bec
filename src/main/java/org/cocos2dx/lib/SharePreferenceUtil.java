/*
 * Wraps the default SharedPreferences in a lazily created singleton with typed get and save
 * methods for booleans and ints.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharePreferenceUtil 
{
	private SharedPreferences sharedPreferences = null;
	public static SharePreferenceUtil sharePreferenceUtil = null;
	
	private SharePreferenceUtil(Context context)
	{
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public static SharePreferenceUtil getInstance(Context context)
	{
		// The first caller's context builds the instance; contexts passed on later calls are
		// ignored.
		if (null == sharePreferenceUtil)
		{
			sharePreferenceUtil = new SharePreferenceUtil(context);
		}
		return sharePreferenceUtil;
	}
	
	public void saveBoolean(String action, boolean isOpen)
	{
		// commit writes synchronously and returns a success flag, which is not used here.
		sharedPreferences.edit().putBoolean(action, isOpen).commit();
	}
	
	public void saveInt(String action, int value)
	{
		sharedPreferences.edit().putInt(action, value).commit();
	}
	
	public boolean getBoolean(String action, boolean defaultValue)
	{
		// Returns defaultValue when the key is absent.
		return sharedPreferences.getBoolean(action, defaultValue);
	}
	
	public int getInt(String action, int defaultInt)
	{
		return sharedPreferences.getInt(action, defaultInt);
	}
}
