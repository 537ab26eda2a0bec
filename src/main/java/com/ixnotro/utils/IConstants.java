/*
 * Holds shared constants and a few mutable statics: store link prefixes, a service base URL with
 * API path suffixes, preference keys, a cache folder name and a config expiry window.
 */
package com.ixnotro.utils;

/**
 * Constants containing all the used URLs
 * 
 */

public class IConstants {
	
	public static final String TAG = "IXNOTRO";
	
    /**
     * Not final, so callers can reassign it; it starts with the same value as ANDROID_MARKET_LINK.
     */
    public static String CURRENT_MARKET = "market://details?id=";
    public static final String AMAZON_MARKET_LINK = "http://www.amazon.com/gp/mas/dl/android?p=";
    public static final String ANDROID_MARKET_LINK = "market://details?id=";
    public static final String IXNOTRO_KEY = "IXNOTRO_KEY";

    // Set by Ixnotro.setServiceUrl; the paths below are appended to it.
    public static String ADC_SERVICE_URL = "http://www.ixnotro.com";	
	/**
	 * Each path is appended to ADC_SERVICE_URL; these end in "?" so query parameters follow
	 * directly, and the profile paths end in "key=" so a key value follows.
	 */
	public static final String ADC_APP_INSTALL_PATH = "/api/installapp?";
	public static final String ADC_APP_VIEW_PATH = "/api/viewapp?";
    public static final String ADC_PROFILE_DATA_PATH = "/api/profileData?key=";
    public static final String ADC_PROFILE_LAST_UPDATE_PATH = "/api/lastUpdate?key=";
    public static final String ADC_PROFILE_WEBVIEW_PATH = "/api/profile?key=";

    public static final String ADC_LIBRARY_VERSION_NUMBER = "0.1.0";

    public static final String ADC_PREFS_STRING_SPROFILE_EDIT_TIMESTAMP = "sprofile_edit_timestamp";
    public static final String ADC_PREFS_STRING_TIMEOUT_TIMESTAMP = "local_timeout_timestamp";
    public static final String ADC_PREFS_STRING_CONFIG = "config";

    public static final String IMAGE_CACHE_DIR_NAME = ".Ixnotro";

    public static final String ADC_PREFIX_APP_ID = "app_id";
    public static final String ADC_PREFIX_PROFILE_ID = "key";
    
    /**
     * 12*3600*1000 is 43,200,000 ms, or 12 hours; the int product fits before it widens to long.
     */
    public static long configExpireTimeout = 12*3600*1000;
	
	public static final String PREFS_DEVICE_ID = "device_id";

}
