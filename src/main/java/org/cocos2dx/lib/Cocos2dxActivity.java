/*
 * onCreate records the activity as the static context, sets the GL view as content and registers
 * as ReferrerReceiver's observer. setupAds adds the view from AdNetwork.setup across the bottom,
 * over the GL view. Each install that the receiver reports adds the current award count to the
 * coins preference.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixnotro.ReferrerInstall;

import standin.AdNetwork;
import standin.Leaderboard;

/**
 * Base activity of the game: shows the GL view, the ads and the leaderboard, and credits the coin
 * award when a promoted app is installed.
 */
public class Cocos2dxActivity extends Activity implements ReferrerInstall {

	public static final String COINS_PREF = "coins";

	private static Context sContext = null;

	/**
	 * Stays zero until setAwardCoinsCount is called, so an install reported before then adds
	 * nothing.
	 */
	private int mAwardCoinsCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static, so getContext returns the most recently created activity.
		sContext = this;
		setContentView(onCreateView());
		ReferrerReceiver.setObserver(this);
	}

	public static Context getContext() {
		return sContext;
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	public void setupAds(String bannerKeyA, String bannerKeyM, String fullscreenKeyA,
			String fullscreenKeyM, String amazonAdsId) {
		addContentView(AdNetwork.setup(this, bannerKeyA, bannerKeyM, fullscreenKeyA,
				fullscreenKeyM, amazonAdsId), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
	}

	public void setAwardCoinsCount(int awardCoinsCount) {
		mAwardCoinsCount = awardCoinsCount;
	}

	public static void submitScore(int score, String leaderboardId) {
		Leaderboard.submitScore(leaderboardId, score);
	}

	@Override
	public void onInstallSuccess() {
		SharePreferenceUtil prefs = SharePreferenceUtil.getInstance(this);
		// This reads and then writes the value: 100 stored plus an award of 50 saves 150, and an
		// unset preference counts as 0.
		prefs.saveInt(COINS_PREF, prefs.getInt(COINS_PREF, 0) + mAwardCoinsCount);
	}
}
