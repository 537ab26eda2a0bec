/*
 * Invisible step that records a view for the appId extra, opens the market page for the
 * packageName extra and finishes at once, swallowing any failure.
 */
package com.ixnotro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixnotro.utils.IConstants;

public class NotificationActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		
		try {
			String packageName = intent.getStringExtra("packageName");
			// A missing appId extra counts as 0.
			int appId = intent.getIntExtra("appId", 0);
			Intent resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(IConstants.CURRENT_MARKET + packageName));

			AdManager.getInstance(this).increaseViewCount(appId);
			startActivity(resultIntent);
		} catch (Exception e) {

		}

		this.finish();
	}

}
