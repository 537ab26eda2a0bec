/*
 * Handles two broadcasts. An install-referrer intent has its "referrer" extra split into key=value
 * pairs, and an install is reported through AdManager when both sdkkey and a numeric app_id are
 * present. A package-added intent, when an observer is set and AdManager recognizes the package,
 * adds the package name to a comma-separated "installed_apps" preference and notifies the
 * observer.
 */
package org.cocos2dx.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ixnotro.AdManager;
import com.ixnotro.ReferrerInstall;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

public class ReferrerReceiver  extends BroadcastReceiver {

	/**
	 * Static, so the observer outlives receiver instances; the system creates a new receiver for
	 * each broadcast.
	 */
	static ReferrerInstall mReferrerInstall = null;

	public static void setObserver(ReferrerInstall referrerInstall) 
	{
		mReferrerInstall = referrerInstall;
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{  
		// Any exception while reading the extras ends handling of this broadcast.
		try 
		{   Bundle extras = intent.getExtras();
		if (extras != null) 
		{ 
			if (extras.containsKey(null)) 
			{
			} 
		}} 
		catch (Exception e) 
		{ 
			return;  
		}  

		if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) 
		{
			String referrer = intent.getStringExtra("referrer"); 
			if(referrer == null || referrer.length() == 0)
			{
				Log.e("Install Referrer", "No Referrer found");
			}
			else
			{
				String[] pairs = referrer.split("&");
				HashMap<String,String> params = new HashMap<String,String>();

				for(String pair : pairs)
				{
					// Only pairs with exactly one "=" are kept, so "flag" or "a=b=c" are dropped;
					// a repeated key keeps its last value.
					String[] entry = pair.split("=");
					if(entry.length == 2) 
					{
						params.put(entry[0], entry[1]);
					}
				};
				String sdkKey = params.get("sdkkey");
				int app_id = -1;
				try {
					// A missing or non-numeric app_id throws NumberFormatException and leaves -1;
					// for "sdkkey=abc&app_id=42", increaseInstallCount(42, "abc") is called.
					app_id = Integer.valueOf(params.get("app_id"));
				} catch(NumberFormatException e) {

				}
				
				if(sdkKey != null && app_id != -1) {
					AdManager.increaseInstallCount(app_id, sdkKey);
				}
			}

		}

		if(intent.getAction().equals("android.intent.action.PACKAGE_ADDED") && mReferrerInstall != null) 
		{

			SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = app_preferences.edit();

			// The data URI has the form "package:name", so the part after the colon is the package
			// name.
			String packagename = intent.getData().toString().split(":")[1];

			AdManager mAdManager = AdManager.getInstance(context);

			boolean isOurApp = mAdManager.isOurApp(packagename);
			Log.e("isOurApp", isOurApp+"");
			if(isOurApp) {

				String packagenameOld = app_preferences.getString("installed_apps", null);
				if(packagenameOld != null) {
					String[] installedApps = null;
					try {
						installedApps = packagenameOld.split(",");
					} catch(Exception e) {

					}

					// Appends the name only if no exact match is in the list; "a.b" plus "c.d"
					// becomes "a.b,c.d".
					boolean isFound = false;
					if(installedApps != null) {
						for (String pckgname : installedApps) {
							if(pckgname.compareTo(packagename) == 0) {
								isFound = true;
								break;
							}
						}
					}

					if(!isFound) {
						packagenameOld = packagenameOld + "," + packagename;
					}

				} else {
					packagenameOld = packagename;
				}

				// The observer is notified for each recognized install, even when the name was
				// already stored.
				mReferrerInstall.onInstallSuccess();

				Log.e("arrayOfString1[0]", packagenameOld);
				editor.putString("installed_apps", packagenameOld);
				editor.commit();			
			}  
		}  
	}

	/**
	 * Returns the text after the first "referrer=" in the URL's query, up to any second
	 * occurrence, or null if the URL cannot be parsed.
	 */
	private String getReferrer(String url) {
		String referrer = null;
		try {
			URI uri = new URI(url);

			referrer = uri.getQuery().split("referrer=")[1];

		} catch (URISyntaxException e) {
		}

		return referrer;
	}

}
