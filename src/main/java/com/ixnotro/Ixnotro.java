/*
 * Static entry points that the host app calls to promote its featured app, to ask for a rating and
 * to open the more-apps screens, plus setters for the settings AdManager reads. The featured app
 * comes from AdManager and is loaded in AsyncTasks, then shown as a status-bar notification or as
 * a dialog. The rating prompts share the default SharedPreferences keys "rated_pref" and
 * "times_used_pref"; choosing to rate sets the flag, and rated users are sent to the more-apps
 * screens instead. The setters write static IConstants fields, so they belong before the first
 * catalogue fetch.
 */
package com.ixnotro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;

import com.ixnotro.images.ImageLoader;
import com.ixnotro.utils.App;
import com.ixnotro.utils.IConstants;
import com.ixnotro.utils.Utils;

public class Ixnotro {

	private Ixnotro() {

	}

	/**
	 * Returns the first featured app, or null when the list is empty (get(0) throws and the
	 * exception is swallowed). May block on the network.
	 */
	public static App getFeaturedApp(Context ctx) {
		App mFeaturedApp = null;

		AdManager mAdManager = AdManager.getInstance(ctx);

		try {
			mFeaturedApp = mAdManager.getFeaturedApps().get(0);
		} catch (Exception e) {

		}
		return mFeaturedApp;
	}

	@SuppressLint("NewApi")
	public static AlertDialog.Builder getAlertDialogBuilder(Activity activity) {
		// Before Honeycomb the builder takes no theme argument, so the default one is used there.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB) {
			return new AlertDialog.Builder(activity);
		} else {
			return new AlertDialog.Builder(activity,
					AlertDialog.THEME_HOLO_LIGHT);
		}
	}

	public static void startNotificationFeatruedApp(final Activity activity, final int icon) {
		// The featured app may come over the network, so it is fetched off the UI thread.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... unused) {
				try {
					App app = getFeaturedApp(activity);
					if (app != null) {
						if (!Utils.isAppInstalled(activity, app.getPackageName())) {

							// A fixed id, so a later notification replaces the one still shown.
							int notificationId = 1;

							Intent resultIntent = new Intent(activity,
									NotificationActivity.class);
							resultIntent.putExtra("packageName", app.getPackageName());
							resultIntent.putExtra("appId", app.getId());

							// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent
							// and overwrites its extras with the newest app.
							PendingIntent viewPendingIntent = PendingIntent
									.getActivity(activity, 0, resultIntent,
											PendingIntent.FLAG_UPDATE_CURRENT);
							NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
									activity)
									.setSmallIcon(icon)
									.setContentTitle(app.getTitle())
									.setContentText(app.getSlogan())
									.setContentIntent(viewPendingIntent)
									.setAutoCancel(true);
							// Post a notification to be shown in the status bar
							NotificationManagerCompat mNotificationManager = NotificationManagerCompat
									.from(activity);
							mNotificationManager.notify(notificationId,
									mBuilder.build());
						}
					}
				} catch (Exception e) {

				}
				return null;
			}
		}.execute();
	}

	public static void showMoreApps(final Activity activity) {
		Intent i = new Intent(activity, MoreAppsListActivity.class);
		activity.startActivity(i);
	}

	/**
	 * Both buttons finish the calling activity; "yes" opens the app list first.
	 */
	public static void showMoreAppsDialog(final Activity activity) {
		final QuitDialog dialog = new QuitDialog(activity);
		View.OnClickListener yesListner = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(activity, MoreAppsListActivity.class);
				activity.startActivity(i);
				activity.finish();
				dialog.dismiss();

			}
		};

		View.OnClickListener noListner = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
				dialog.dismiss();
			}
		};
		dialog.setYesClickListner(yesListner);
		dialog.setNoClickListner(noListner);
		dialog.show();

	}

	/**
	 * Uses the plain builder without the light theme. While unrated, the counter is incremented
	 * and then set back to 0, so it stays 0 and the prompt appears on every call. Choosing to rate
	 * sets the flag, opens the store page at CURRENT_MARKET plus this package name and finishes
	 * the activity.
	 */
	public static void rateOrShowMoreAppsDialog(final Activity activity) {

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(activity);
		final SharedPreferences.Editor editor = settings.edit();

		boolean rated = settings.getBoolean("rated_pref", false);

		final String appName = activity.getString(R.string.app_name);

		final String app = activity.getString(R.string.app);
		final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setIcon(android.R.drawable.btn_star);
		alert.setTitle(String.format(activity.getString(R.string.rate_title),
				appName));
		alert.setMessage(String.format(
				activity.getString(R.string.rate_message), appName));
		alert.setPositiveButton(String.format(
				activity.getString(R.string.rate), app), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				editor.putBoolean("rated_pref", true);
				editor.commit();
				Intent marketIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(IConstants.CURRENT_MARKET
								+ activity.getPackageName()));
				activity.startActivity(marketIntent);
				activity.finish();
			}
		});
		alert.setNegativeButton(activity.getString(R.string.rate_later),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						activity.finish();
					}
				});

		if (!rated) {
			editor.putInt("times_used_pref",
					settings.getInt("times_used_pref", 0) + 1);
			editor.commit();

			editor.putInt("times_used_pref", 0);
			editor.commit();
			alert.show();
		} else {
			showMoreAppsDialog(activity);
		}
	}

	/**
	 * Shows the prompt on every third call while unrated: the stored count 0 becomes 1 with no
	 * prompt, 1 becomes 2 with no prompt, and at 2 it is set back to 0 and the prompt shows.
	 * Neither button finishes the activity.
	 */
	public static void rateDialog(final Activity activity) {

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(activity);
		final SharedPreferences.Editor editor = settings.edit();

		boolean rated = settings.getBoolean("rated_pref", false);

		final String appName = activity.getString(R.string.app_name);

		final String app = activity.getString(R.string.app);
		final AlertDialog.Builder alert = getAlertDialogBuilder(activity);
		alert.setIcon(android.R.drawable.btn_star);
		alert.setTitle(String.format(activity.getString(R.string.rate_title),
				appName));
		alert.setMessage(String.format(
				activity.getString(R.string.rate_message), appName));
		alert.setPositiveButton(String.format(
				activity.getString(R.string.rate), app), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				editor.putBoolean("rated_pref", true);
				editor.commit();
				Intent marketIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(IConstants.CURRENT_MARKET
								+ activity.getPackageName()));
				activity.startActivity(marketIntent);
			}
		});
		alert.setNegativeButton(activity.getString(R.string.rate_later),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});

		if (!rated) {
			int count = settings.getInt("times_used_pref", 0);
			editor.putInt("times_used_pref", count + 1);
			editor.commit();

			// The count before the increment is tested, which is what makes it the third call.
			if (count == 2) {
				editor.putInt("times_used_pref", 0);
				editor.commit();
				alert.show();
			}
		}
	}

	/**
	 * Like rateOrShowMoreAppsDialog but with the themed builder. A rated user gets the list
	 * activity directly, and the calling activity finishes.
	 */
	public static void rateOrShowMoreApps(final Activity activity) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(activity);
		final SharedPreferences.Editor editor = settings.edit();

		boolean rated = settings.getBoolean("rated_pref", false);

		final String appName = activity.getString(R.string.app_name);

		final String app = activity.getString(R.string.app);
		final AlertDialog.Builder alert = getAlertDialogBuilder(activity);
		alert.setIcon(android.R.drawable.btn_star);
		alert.setTitle(String.format(activity.getString(R.string.rate_title),
				appName));
		alert.setMessage(String.format(
				activity.getString(R.string.rate_message), appName));
		alert.setPositiveButton(String.format(
				activity.getString(R.string.rate), app), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				editor.putBoolean("rated_pref", true);
				editor.commit();
				Intent marketIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(IConstants.CURRENT_MARKET
								+ activity.getPackageName()));
				activity.startActivity(marketIntent);
				activity.finish();
			}
		});
		alert.setNegativeButton(activity.getString(R.string.rate_later),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						activity.finish();

					}
				});

		if (!rated) {
			editor.putInt("times_used_pref",
					settings.getInt("times_used_pref", 0) + 1);
			editor.commit();

			editor.putInt("times_used_pref", 0);
			editor.commit();
			alert.show();
		} else {
			showMoreApps(activity);
			activity.finish();
		}
	}

	/**
	 * Runs the network work in doInBackground and shows the dialog in onPostExecute on the UI
	 * thread. A builder is returned only when a featured app exists, is not installed and has not
	 * had its download button pressed.
	 */
	public static void showFeatuedAppDialog(final Activity activity) {
		// The app and its icon may come over the network, so they are fetched off the UI thread,
		// which then shows the dialog.
		new AsyncTask<Void, Void, AlertDialog.Builder>() {
			@Override
			protected AlertDialog.Builder doInBackground(Void... unused) {
				try {
					final App app = Ixnotro.getFeaturedApp(activity);
					if (app == null) {
						// There is no featured App
					} else {
						if (Utils.isAppInstalled(activity, app.getPackageName())) {
							// The featured is installed
						}else{
							final ImageLoader imgLoader = new ImageLoader(
									activity.getApplicationContext());
							// The icon is optional; on a null bitmap the dialog keeps no icon.
							Bitmap bmp = imgLoader.getBitmap(app.getIconPath());
							// The package name itself is the preferences key, so the "download
							// pressed" flag is kept per featured app.
							final String DOWNLOADED_PREF = app.getPackageName();
							SharedPreferences settings = PreferenceManager
									.getDefaultSharedPreferences(activity);
							final SharedPreferences.Editor editor = settings.edit();

							boolean downloaded = settings.getBoolean(DOWNLOADED_PREF,
									false);

							final String appName = app.getTitle();

							final String message = "Get our new App " + appName
									+ " for FREE! :)";
							final AlertDialog.Builder alert = Ixnotro
									.getAlertDialogBuilder(activity);
							if (bmp != null) {
								alert.setIcon(new BitmapDrawable(bmp));
							}
							alert.setTitle(appName);
							alert.setMessage(message);
							alert.setPositiveButton("Download (earn 20 skips)",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int whichButton) {

											// Once set, this app's dialog is never returned again,
											// even if the app was never installed.
											editor.putBoolean(DOWNLOADED_PREF, true);
											editor.commit();
											Intent marketIntent = new Intent(
													Intent.ACTION_VIEW,
													Uri.parse(IConstants.CURRENT_MARKET
															+ app.getPackageName()));
											activity.startActivity(marketIntent);
										}
									});
							alert.setNegativeButton(
									activity.getString(R.string.rate_later),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int whichButton) {
											dialog.cancel();

										}
									});
							if (!downloaded) {
								return alert;
							}
						}
					}
				} catch (Exception e) {

				}
				return null;
			}

			@Override
			protected void onPostExecute(AlertDialog.Builder alert) {
				// Skipped if the activity is finishing, since a dialog cannot be shown for it
				// then.
				if (alert != null && !activity.isFinishing()) {
					alert.show();
				}
			}
		}.execute();
	}

	/**
	 * Milliseconds, measured from AdManager's last server check; -1 makes every catalogue read go
	 * to the server.
	 */
	public static void setConfigExpireTimeout(long configExpireTimeout) {
		IConstants.configExpireTimeout = configExpireTimeout;
	}

	public static boolean isAppRated(Activity activity) {
		return PreferenceManager.getDefaultSharedPreferences(activity)
				.getBoolean("rated_pref", false);
	}

	/**
	 * Prefix to which a package name is appended to form the store link for the rate and download
	 * buttons.
	 */
	public static void setMarket(String market) {
		IConstants.CURRENT_MARKET = market;
	}

	/**
	 * Sets the ad server's base address, to which the api paths are appended.
	 */
	public static void setServiceUrl(String serviceUrl) {
		IConstants.ADC_SERVICE_URL = serviceUrl;
	}

	/**
	 * While unrated, the counter ends at 0 and the prompt shows on every call. No button finishes
	 * the activity.
	 */
	public static void showRateDialogSimple(final Activity activity) {

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(activity);
		final SharedPreferences.Editor editor = settings.edit();

		boolean rated = settings.getBoolean("rated_pref", false);

		final String appName = activity.getString(R.string.app_name);

		final String app = activity.getString(R.string.app);
		final AlertDialog.Builder alert = getAlertDialogBuilder(activity);
		alert.setIcon(android.R.drawable.btn_star);
		alert.setTitle(String.format(activity.getString(R.string.rate_title),
				appName));
		alert.setMessage(String.format(
				activity.getString(R.string.rate_message), appName));
		alert.setPositiveButton(String.format(
				activity.getString(R.string.rate), app), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				editor.putBoolean("rated_pref", true);
				editor.commit();
				Intent marketIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(IConstants.CURRENT_MARKET
								+ activity.getPackageName()));
				activity.startActivity(marketIntent);
			}
		});
		alert.setNegativeButton(activity.getString(R.string.rate_later),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});

		if (!rated) {
			editor.putInt("times_used_pref",
					settings.getInt("times_used_pref", 0) + 1);
			editor.commit();

			editor.putInt("times_used_pref", 0);
			editor.commit();
			alert.show();
		}
	}

}
