package standin;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the ad network behind Cocos2dxActivity.setupAds (ads are not rebuilt here): it keeps
 * the keys it was given and answers with a plain placeholder banner.
 */
public class AdNetwork {

	public static String[] keys;

	public static View setup(Activity activity, String... adKeys) {
		keys = adKeys;
		TextView banner = new TextView(activity);
		banner.setText("Ad banner placeholder");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.rgb(0, 90, 160));
		banner.setPadding(0, 30, 0, 30);
		return banner;
	}
}
