/*
 * Custom layout that shows one animated icon for an advertised app that is not yet installed, and
 * opens its market page on tap. The constructor inflates the layout, hides it and starts
 * FeaturedAppsDownloaderTask, which fetches the featured and regular app lists off the UI thread.
 * onPostExecute then picks the app and calls featuredAppLoaded, which fills in the icon, shows the
 * view, starts the wobble and sets the click handler.
 */
package com.ixnotro;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixnotro.images.ImageLoader;
import com.ixnotro.utils.App;
import com.ixnotro.utils.IConstants;
import com.ixnotro.utils.Utils;

import java.util.List;

public class FeatureIconView extends RelativeLayout {
	
	private RelativeLayout mFeaturedLayout = null;
	
	private ImageLoader imageLoader;

	private App mFeaturedApp;
	private List<App> otherApps;
	private Context mContext;
	private View mView;

	private ImageView mFeaturedImage;
	
	private AdManager mAdManager;
	Animation mWobbleAnim; 

	public FeatureIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		
		this.mAdManager = AdManager.getInstance(this.mContext);
		
		imageLoader = new ImageLoader(this.mContext);
		
		LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this view as root, the inflated layout is attached here and inflate returns this
		// view, so hiding mView hides the whole component.
		this.mView = inflater.inflate(R.layout.adc_featured_icon_view, this);
				
		this.mFeaturedLayout = (RelativeLayout) findViewById(R.id.featuredIconAppLayout);
		this.mFeaturedImage = (ImageView) findViewById(R.id.featuredIconImage);
		
		this.mView.setVisibility(View.GONE);
		
		mWobbleAnim = AnimationUtils.loadAnimation(context, R.anim.wobble);
		
		new FeaturedAppsDownloaderTask().execute();
	}
	
	
	public void show(){
		this.mView.setVisibility(View.VISIBLE);
	}

	class FeaturedAppsDownloaderTask extends AsyncTask<Void, App, Void> {
		protected Void doInBackground(Void... unused) {
			try {
				mFeaturedApp = mAdManager.getFeaturedApps().get(0);
				otherApps = mAdManager.getApps();
			} catch (Exception e) {

			}
			return (null);
		}

		protected void onProgressUpdate(App... item) {
		}

		protected void onPostExecute(Void unused) {
			if (mFeaturedApp != null) {
				if(Utils.isAppInstalled(getContext(),mFeaturedApp.getPackageName())){
					//Choose another app
					for(App app : otherApps){
						if(!Utils.isAppInstalled(getContext(),app.getPackageName())){
							mFeaturedApp = app;
							featuredAppLoaded();
							break;
						}
					}
				}else{
					featuredAppLoaded();
				}
			}

		}
	}
	
	private void featuredAppLoaded(){        
		
		imageLoader.DisplayImage(mFeaturedApp.getIconPath(), mFeaturedImage);
		
        show();
        
        mWobbleAnim.reset(); 
        // Fill-after keeps the icon at the animation's last frame once it ends.
        mWobbleAnim.setFillAfter(true); 
        mFeaturedImage.startAnimation(mWobbleAnim); 
		
		mFeaturedLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// mFeaturedApp is read at click time, after onPostExecute has settled on it.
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
