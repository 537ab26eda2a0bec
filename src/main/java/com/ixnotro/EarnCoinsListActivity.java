/*
 * Shows a list of advertised apps the user has not installed yet, each row offering a coin reward,
 * and opens the market page of a tapped app. Each onResume cancels any running AppsDownloaderTask,
 * empties the adapter and starts a new task. That task filters AdManager's featured and regular
 * apps against a stored package list and the installed packages, then publishes the remaining apps
 * one by one onto the UI thread. The adapter is built over mAppsArrayList, so rows and click
 * positions share that one list.
 */
package com.ixnotro;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnotro.images.ImageLoader;
import com.ixnotro.utils.APSLog;
import com.ixnotro.utils.App;
import com.ixnotro.utils.IConstants;
import com.ixnotro.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class EarnCoinsListActivity extends ListActivity {

	public static final String DEFAULT_COINS_EXTRA = "DEFAULT_COINS_AMOUNT";
	/**
	 * Coin amount shown in every row title; onCreate replaces it with the DEFAULT_COINS_EXTRA
	 * intent extra, falling back to 500 when the extra is missing or reading it fails.
	 */
	public int DEFAULT_COINS_AMOUNT = 500;

	private AdManager mAdManager;

	private ArrayList<App> mAppsArrayList;
	private AppsListAdapter mAdapter;
	private AppsDownloaderTask mTask;

	private ProgressBar mEmptyProgress;
	private TextView mEmptyLabel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			DEFAULT_COINS_AMOUNT = getIntent().getIntExtra(DEFAULT_COINS_EXTRA, 500);
		} catch (Exception e) {
			DEFAULT_COINS_AMOUNT = 500;
		}

		setContentView(R.layout.mt_more_apps_listview);

		mEmptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
		// Both empty-state views start hidden and only appear once loadData calls showLoading.
		mEmptyProgress.setVisibility(View.GONE);

		mEmptyLabel = (TextView) findViewById(R.id.emptyLabel);
		mEmptyLabel.setVisibility(View.GONE);

		mAppsArrayList = new ArrayList<App>();
		// mAppsArrayList must exist before this line because the adapter's constructor hands it to
		// ArrayAdapter as its backing list.
		mAdapter = new AppsListAdapter(this);
		setListAdapter(mAdapter);

		APSLog.enableLogging(false);
		mAdManager = AdManager.getInstance(getApplicationContext());

	}

	@Override
	public void onResume() {
		super.onResume();
		if (mTask != null) {
			// cancel(false) lets the old background work run on but makes its onProgressUpdate
			// drop rows; AsyncTask then skips its onPostExecute, so only the new task hides the
			// loading views.
			mTask.cancel(false);
		}
		mAdapter.clear();
		loadData();
	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {

		App app = mAppsArrayList.get(position);

		// The view is counted before the launch, so it is counted even when no market app can take
		// the intent.
		mAdManager.increaseViewCount(app.getId());

		try {
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(IConstants.CURRENT_MARKET + app.getPackageName()));
			startActivity(intent);
		} catch (Exception e) {
			// Reached when startActivity finds no activity for the market URI.
			Toast.makeText(getApplicationContext(), "Market not installed!", Toast.LENGTH_SHORT).show();
		}
	}

	public void loadData() {
		showLoading();
		mTask = new AppsDownloaderTask();
		mTask.execute();
	}

	public void showLoading() {
		mEmptyProgress.setVisibility(View.VISIBLE);
		mEmptyLabel.setVisibility(View.VISIBLE);
		mEmptyLabel.setText("loading...");
	}

	public void hideLoading() {
		mEmptyProgress.setVisibility(View.INVISIBLE);
		mEmptyLabel.setVisibility(View.INVISIBLE);
		mEmptyLabel.setText("");
	}

	class AppsDownloaderTask extends AsyncTask<Void, App, Void> {
		protected Void doInBackground(Void... unused) {

			String installedApps = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("installed_apps", null);

			if (installedApps != null) {
				Log.e("already installed apps are ", installedApps);
			}

			// Stored package names are comma-separated, e.g. "a.b,c.d" becomes ["a.b", "c.d"];
			// with no stored value installedTmp ends up null and only the installed-package check
			// filters.
			String[] installedTmp = null;
			try {
				installedTmp = installedApps.split(",");
			} catch (Exception e) {
				if (installedApps != null && installedApps.length() > 0) {
					installedTmp[0] = installedApps;
				}
			}

			App featuredApp = null;
			try {
				// An empty or failing featured list leaves featuredApp null, and the featured row
				// is skipped.
				featuredApp = mAdManager.getFeaturedApps().get(0);
			} catch (Exception e) {

			}

			if (featuredApp != null) {
				boolean exist = false;
				if (installedTmp != null) {
					for (String pckgname : installedTmp) {
						if (pckgname.compareTo(featuredApp.getPackageName()) == 0) {
							exist = true;
							break;
						}
					}
				}
				if (!exist) {
					if (!Utils.isAppInstalled(getApplicationContext(), featuredApp.getPackageName())) {
						// Published before the regular apps, the featured app becomes row 0 and so
						// carries the hot symbol.
						publishProgress(featuredApp);
					}
				}
			}

			List<App> apps = mAdManager.getApps();

			for (App app : apps) {
				// Check if already installed
				boolean exist = false;
				if (installedTmp != null) {
					for (String pckgname : installedTmp) {
						// Only the part before the first "&" is compared, e.g. "a.b&ref=x" matches
						// a stored "a.b"; the installed check below still gets the full string.
						if (pckgname.compareTo(app.getPackageName().split("&")[0]) == 0) {
							exist = true;
							break;
						}
					}
				}
				if (!exist) {
					if (!Utils.isAppInstalled(getApplicationContext(), app.getPackageName())) {
						publishProgress(app);
					}
				}

			}
			return (null);
		}

		protected void onProgressUpdate(App... item) {
			// Runs on the UI thread; adding here updates both the adapter and mAppsArrayList,
			// which is the same list.
			// A task cancelled by a newer load adds nothing, even rows it published before.
			if (!isCancelled()) {
				mAdapter.add(item[0]);
			}
		}

		protected void onPostExecute(Void unused) {
			// Runs only for a task that was not cancelled, after every row has been published.
			hideLoading();
		}
	}

	public class AppsListAdapter extends ArrayAdapter<App> {

		private LayoutInflater inflater = null;
		public ImageLoader imageLoader;

		public AppsListAdapter(Activity a) {
			super(a, R.layout.mt_list_row, mAppsArrayList);
			// getSystemService here is the enclosing activity's method, since this adapter is an
			// inner class.
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoader(getApplicationContext());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			App app = mAppsArrayList.get(position);

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.mt_list_row, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.slogan = (TextView) convertView.findViewById(R.id.slogan);
				holder.image = (ImageView) convertView.findViewById(R.id.thumbnail);
				holder.hotSymbol = (ImageView) convertView.findViewById(R.id.hotImg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Positions 0, 1 and 2 show the animated hot symbol and later rows hide it; both
			// states are set because recycled rows keep the previous row's visibility.
			if (position > 2) {
				holder.hotSymbol.setVisibility(View.GONE);
			} else {
				holder.hotSymbol.setVisibility(View.VISIBLE);

				final AnimationDrawable mAnimationDrawable = (AnimationDrawable) holder.hotSymbol.getDrawable();

				// Starting the frame animation is posted to the view's queue, so it runs later on
				// the UI thread once the row has been handed back to the list.
				holder.hotSymbol.post(new Runnable() {
					public void run() {
						mAnimationDrawable.start();
					}
				});
			}

			// With the default of 500 the title reads "Earn 500 Coins download".
			holder.title.setText("Earn " + DEFAULT_COINS_AMOUNT + " Coins download");
			holder.slogan.setText(app.getTitle() + " for free!");
			imageLoader.DisplayImage(app.getIconPath(), holder.image);
			return convertView;
		}

	}

	static class ViewHolder {
		TextView title;
		TextView slogan;
		ImageView image;
		ImageView hotSymbol;
	}

}
