/*
 * Deprecated banner that shows the title, slogan and icon of the first featured app and opens its
 * market page on tap. The constructor inflates the layout, hides it and starts a background fetch
 * of the featured list. onPostExecute fills in and shows the banner only when an app was found and
 * is not installed; otherwise it stays hidden.
 */
package com.ixnotro;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnotro.images.ImageLoader;
import com.ixnotro.utils.App;
import com.ixnotro.utils.IConstants;
import com.ixnotro.utils.Utils;

@Deprecated
public class FeatureView extends RelativeLayout {
	
	private RelativeLayout mFeaturedLayout = null;

	private ImageLoader imageLoader;
	private TextView mFeaturedTitle;
	private TextView mFeaturedSlogan;
	private App mFeaturedApp;
	private Context mContext;
	private View mView;

	private ImageView mFeaturedImage;
	
	private AdManager mAdManager;

	public FeatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		
		this.mAdManager = AdManager.getInstance(this.mContext);
		
		imageLoader = new ImageLoader(this.mContext);
		
		LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Since this view is passed as root, the layout is attached to it and inflate returns it,
		// so mView's visibility is the component's visibility.
		this.mView = inflater.inflate(R.layout.adc_featured_view, this);
		this.mFeaturedLayout = (RelativeLayout) findViewById(R.id.featuredAppLayout);
		this.mFeaturedImage = (ImageView) findViewById(R.id.featuredImage);
		this.mFeaturedTitle = (TextView) this.mView.findViewById(R.id.featuredTitle);
		this.mFeaturedSlogan = (TextView) this.mView.findViewById(R.id.featuredSlogan);
		
		this.mView.setVisibility(View.GONE);
		
		new FeaturedAppsDownloaderTask().execute();
	}
	
	
	public void show(){
		this.mView.setVisibility(View.VISIBLE);
	}

	class FeaturedAppsDownloaderTask extends AsyncTask<Void, App, Void> {
		protected Void doInBackground(Void... unused) {
			try {
				// An empty list or a failing fetch leaves mFeaturedApp null, which onPostExecute
				// treats as nothing to show.
				mFeaturedApp = mAdManager.getFeaturedApps().get(0);
			} catch (Exception e) {

			}
			return (null);
		}

		protected void onProgressUpdate(App... item) {
		}

		protected void onPostExecute(Void unused) {
			if (mFeaturedApp != null && !Utils.isAppInstalled(getContext(),mFeaturedApp.getPackageName())) {

				mFeaturedTitle.setText(mFeaturedApp.getTitle());
				mFeaturedSlogan.setText(mFeaturedApp.getSlogan());
				imageLoader.DisplayImage(mFeaturedApp.getIconPath(), mFeaturedImage);

				show();

				mFeaturedLayout.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {

						// The count is recorded before the launch, so it is made even when the
						// market cannot be opened.
						mAdManager.increaseViewCount(mFeaturedApp.getId());

						final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(IConstants.CURRENT_MARKET + mFeaturedApp.getPackageName()));
						try {
							mContext.startActivity(intent);
						} catch (Exception e) {
							Toast.makeText(mContext, "Market not installed!", Toast.LENGTH_SHORT).show();
						}

					}
				});


			}

		}
	}
}
