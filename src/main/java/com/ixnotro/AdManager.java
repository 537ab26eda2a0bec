/*
 * Fetches the ad server's app catalogue, keeps it cached in SharedPreferences named by the SDK
 * key, and reports view and install events back to the server. getApps, getFeaturedApps,
 * getAllApps and isOurApp all read the catalogue through getAppsData, which decides between the
 * cached JSON and a fresh download and writes the result back. Catalogue downloads use
 * getDataFromServer (GET); the count reports run postRequest (POST) on their own threads. The
 * server base address, the paths and the cache lifetime come from static IConstants fields, so
 * they must be set before the first read.
 */
package com.ixnotro;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixnotro.images.FileCache;
import com.ixnotro.utils.APSLog;
import com.ixnotro.utils.App;
import com.ixnotro.utils.IConstants;
import com.ixnotro.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager {

	private static String TAG = "AdManager";

	/**
	 * Lazily created singleton; it is created without synchronization.
	 */
	private static AdManager instance = null;

	private Context mContext;

	public String mSDKKey;

	/**
	 * The first caller's Context is kept and its SDK key read once; later calls ignore their
	 * argument.
	 */
	public static AdManager getInstance(Context context) {
		if (instance == null) {
			Log.i(TAG, "Creating AdManager");
			instance = new AdManager(context);
		}
		return instance;
	}

	private AdManager(Context context) {
		mContext = context;
		mSDKKey = Utils.getSDKKey(mContext);
	}

	private AdManager() {

	}

	/**
	 * Any exception ends the loop, so the caller gets the apps parsed so far, possibly none, and
	 * never an exception.
	 */
	public ArrayList<App> getApps() {
		ArrayList<App> apps = new ArrayList<App>();
		try {
			String jsonString = getAppsData();

			JSONObject json = new JSONObject(jsonString);
			JSONArray appsArray = json.getJSONArray("apps");

			for (int i = 0; i < appsArray.length(); i++) {
				JSONObject object = new JSONObject(appsArray.get(i).toString());
				App app = Utils.jsonObjectToApp(object);
				apps.add(app);
				APSLog.i(app.getTitle());
			}
		} catch (Exception e) {
		}
		return apps;
	}

	/**
	 * Same parsing as getApps but for the "featured" array; a missing array or failed download
	 * gives an empty list.
	 */
	public ArrayList<App> getFeaturedApps() {
		ArrayList<App> apps = new ArrayList<App>();
		try {
			String jsonString = getAppsData();

			JSONObject json = new JSONObject(jsonString);
			JSONArray appsArray = json.getJSONArray("featured");

			for (int i = 0; i < appsArray.length(); i++) {
				JSONObject object = new JSONObject(appsArray.get(i).toString());
				App app = Utils.jsonObjectToApp(object);
				apps.add(app);
				APSLog.i("Featured app is ", app.getTitle());
			}
		} catch (Exception e) {
			APSLog.i(" No Featured app found");
		}
		return apps;
	}

	/**
	 * Featured apps come first, then regular ones; an app in both arrays appears twice. Each half
	 * reads the catalogue through getAppsData separately.
	 */
	public ArrayList<App> getAllApps() {
		ArrayList<App> apps = new ArrayList<App>();
		for (App app : getFeaturedApps()) {
			apps.add(app);
		}
		for (App app : getApps()) {
			apps.add(app);
		}
		return apps;
	}

	/**
	 * Stored package names may carry a suffix after '&'; e.g. "com.a.b&x=1" is cut to "com.a.b"
	 * before the exact comparison. Each call fetches the whole catalogue.
	 */
	public boolean isOurApp(String packageName) {
		boolean retVal = false;
		for (App app : getAllApps()) {
			String tmp = app.getPackageName().split("&")[0];
			if (tmp.compareTo(packageName) == 0) {
				retVal = true;
				break;
			}
		}
		return retVal;
	}

	private String getAppsData() {
		/*
		 * Use the cached config while it is valid, otherwise check whether the
		 * profile was edited on the server and download the config if needed
		 */
		SharedPreferences mApsPrefs = mContext.getSharedPreferences(mSDKKey, Context.MODE_PRIVATE);
		String jsonString = mApsPrefs.getString("config", null);

		// Set to now on every server check, so it marks the start of the current cache period.
		long timeout_timestamp = mApsPrefs.getLong("local_timeout_timestamp", -1); // in
																					// ms

		long localProfileEditTimeStamp = mApsPrefs.getLong("sprofile_edit_timestamp", -1);
		/* There is a local config */
		if (jsonString != null && IConstants.configExpireTimeout != -1
				&& System.currentTimeMillis() < (IConstants.configExpireTimeout + timeout_timestamp)) {
			Log.w("IXNOTRO", "Local config available and valid");
			// IConstants.configExpireTimeout and
			// "local_timeout_timestamp" are both in ms
		} else { // There is no local config or it has expired
			String timeStampURL = IConstants.ADC_SERVICE_URL + IConstants.ADC_PROFILE_LAST_UPDATE_PATH
					+ mSDKKey;
			String dataFromServer = getDataFromServer(timeStampURL);
			long serverProfileEditTimeStamp = -1;
			try {
				// A failed request (null) or a non-numeric body leaves the server stamp at -1,
				// which never exceeds a stored stamp, so the old config is kept if there is one.
				serverProfileEditTimeStamp = Long.parseLong(dataFromServer.trim());
			} catch (Exception e) {
				Log.e("timestamp error","timestapm");
				e.printStackTrace();
			}

			SharedPreferences.Editor editor = mApsPrefs.edit();
			// Written even when the check failed, so a failed check still restarts the cache
			// period.
			editor.putLong("local_timeout_timestamp", System.currentTimeMillis());

			// The profile has been edited since the last config download or there is no config
			if (serverProfileEditTimeStamp > localProfileEditTimeStamp || jsonString == null) {
				String dataURL = IConstants.ADC_SERVICE_URL + IConstants.ADC_PROFILE_DATA_PATH
						+ mSDKKey;
				// The download result is stored even if it is null, with the server stamp beside
				// it.
				jsonString = getDataFromServer(dataURL);
				editor.putString("config", jsonString);
				editor.putLong("sprofile_edit_timestamp", serverProfileEditTimeStamp);
				FileCache fileCache = new FileCache(mContext);
				// Cached images are dropped so that icons of the new config are fetched again.
				fileCache.clear();
			}
			// All edits are persisted together, only after both network steps have finished.
			editor.commit();
		}
		return jsonString;
	}

	/**
	 * Returns only the first line of the raw JSON resource, or an empty string if the read throws.
	 */
	private String getDataFromFile() {
		final BufferedReader reader;
		String first_line = "";
		reader = new BufferedReader(new InputStreamReader(
				mContext.getResources().openRawResource(R.raw.json)));
		try {
			first_line = reader.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return first_line;
	}

	/**
	 * Blocking call, so it must run off the UI thread. Returns the body whatever the HTTP status;
	 * null when the request fails or the response has no entity.
	 */
	private String getDataFromServer(String url) {
		// HTTP Get

		String retValJson = null;

		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);

			try {
				HttpResponse httpResponse = httpClient.execute(httpGet);
				APSLog.i("IXNOTRO", httpResponse.getStatusLine().toString());

				HttpEntity entity = httpResponse.getEntity();

				if (entity != null) {
					InputStream inputStream = entity.getContent();
					retValJson = Utils.convertStreamToString(inputStream);
				}

			} catch (ClientProtocolException e) {
				Log.e("IXNOTRO",
						"Caught ClientProtocolException in getDataFromServer()",
						e);

			} catch (IOException e) {
				Log.e("IXNOTRO", "Caught IOException in getDataFromServer()", e);
			}

		} catch (Exception e) {
		}
		return retValJson;

	}

	/**
	 * Reports run on a new thread per call; the server's answer is logged and otherwise ignored.
	 */
	public void increaseViewCount(final int appId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				BasicNameValuePair app_id = new BasicNameValuePair("app_id",
						String.valueOf(appId));
				BasicNameValuePair key = new BasicNameValuePair("key", mSDKKey);
				List<NameValuePair> listParams = new ArrayList<NameValuePair>();
				listParams.add(app_id);
				listParams.add(key);
				postRequest(listParams, IConstants.ADC_SERVICE_URL + IConstants.ADC_APP_VIEW_PATH);
			}
		}).start();
	}

	/**
	 * Static and given the key explicitly, so it can be called without an AdManager instance.
	 */
	public static void increaseInstallCount(final int appId, final String sdkKey) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				BasicNameValuePair app_id = new BasicNameValuePair("app_id",
						String.valueOf(appId));
				BasicNameValuePair key = new BasicNameValuePair("key", sdkKey);
				List<NameValuePair> listParams = new ArrayList<NameValuePair>();
				listParams.add(app_id);
				listParams.add(key);
				postRequest(listParams, IConstants.ADC_SERVICE_URL + IConstants.ADC_APP_INSTALL_PATH);
			}
		}).start();
	}

	/**
	 * Sends the parameters as a UTF-8 form body. Returns the response body, or null on I/O
	 * failure or when the response has none.
	 */
	private static String postRequest(List<NameValuePair> listParams, String url) {
		String retValJson = null;
		UrlEncodedFormEntity request = null;
		try {
			// If the encoding were rejected, the request would be sent with no body.
			request = new UrlEncodedFormEntity(listParams, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);

		HttpParams hparams = createParamsForPosting();
		httpclient.setParams(hparams);
		httpPost.setEntity(request);
		HttpResponse response;
		try {
			response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();

			if (entity != null) {
				retValJson = EntityUtils.toString(entity);
			}

			APSLog.i("Server response is " + retValJson);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return retValJson;
	}

	private static HttpParams createParamsForPosting() {
		HttpParams params = new BasicHttpParams();

		// Use version 1.1
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

		// Set content charset
		HttpProtocolParams.setContentCharset(params, "utf-8");

		// Sends the body at once instead of waiting for a 100-continue reply.
		HttpProtocolParams.setUseExpectContinue(params, false);

		return params;
	}

}
