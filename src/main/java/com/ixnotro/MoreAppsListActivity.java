/*
 * Lists the advertised apps that are not installed on the device, with their title, slogan and
 * icon, and opens the market page of a tapped app. Each onResume cancels any running
 * AppsDownloaderTask, clears the adapter and starts a fresh task. That task reads AdManager's app
 * list in the background and publishes each uninstalled app to the UI thread. The adapter wraps
 * mAppsArrayList, so published rows and click positions use that same list.
 */
package com.ixnotro;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class MoreAppsListActivity extends ListActivity {

	private AdManager mAdManager;

	private ArrayList<App> mAppsArrayList;
	private AppsListAdapter mAdapter;
	private AppsDownloaderTask mTask;

	private ProgressBar mEmptyProgress;
	private TextView mEmptyLabel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.adc_more_apps_listview);

		mEmptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
		mEmptyProgress.setVisibility(View.GONE);

		mEmptyLabel = (TextView) findViewById(R.id.emptyLabel);
		mEmptyLabel.setVisibility(View.GONE);
		
		mAppsArrayList = new ArrayList<App>();
		// The list is created first because the adapter constructor passes it to ArrayAdapter as
		// its backing storage.
		mAdapter = new AppsListAdapter(this);
		setListAdapter(mAdapter);
		
		APSLog.enableLogging(false);
		mAdManager = AdManager.getInstance(getApplicationContext());
		
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mTask != null) {
			// With cancel(false) the old task is not interrupted, but its later updates are
			// dropped and its onPostExecute is skipped, leaving the loading views to the new task.
			mTask.cancel(false);
		}
		mAdapter.clear();
		loadData();
	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {

		App app = mAppsArrayList.get(position);
		
		// The view is counted before the launch, so it counts even when no market app handles the
		// URI.
		mAdManager.increaseViewCount(app.getId());
		
		try{
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(IConstants.CURRENT_MARKET + app.getPackageName()));
			startActivity(intent);
		}catch(Exception e){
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
			
			List<App> apps = mAdManager.getApps();
		
			for(App app : apps){
				// Each app is kept only when the package-manager check finds it missing; no stored
				// package list is consulted here.
				if(!Utils.isAppInstalled(getApplicationContext(), app.getPackageName())){
					publishProgress(app);
				}				
			}	
			return (null);
		}

		protected void onProgressUpdate(App... item) {
			// UI thread: the add writes into mAppsArrayList, so click positions stay in step with
			// rows.
			// A task cancelled by a newer load adds nothing, even rows it published before.
			if (!isCancelled()) {
				mAdapter.add(item[0]);
			}
		}

		protected void onPostExecute(Void unused) {
			// Hides the loading views once every row is published; if nothing was published, the
			// list is left empty and the label text is cleared.
			hideLoading();
		}
	}

	public class AppsListAdapter extends ArrayAdapter<App> {

		private LayoutInflater inflater = null;
		public ImageLoader imageLoader;

		public AppsListAdapter(Activity a) {
			super(a, R.layout.adc_list_row, mAppsArrayList);
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoader(getApplicationContext());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			App app = mAppsArrayList.get(position);
			
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.adc_list_row, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.slogan = (TextView) convertView.findViewById(R.id.slogan);
				holder.image = (ImageView) convertView.findViewById(R.id.thumbnail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Recycled rows get their title and slogan rewritten and a new icon request, so text
			// from an earlier row does not linger.
			holder.title.setText(app.getTitle());
			holder.slogan.setText(app.getSlogan());
			imageLoader.DisplayImage(app.getIconPath(), holder.image);
			return convertView;
		}

	}

	static class ViewHolder {
		TextView title;
		TextView slogan;
		ImageView image;
	}

}
