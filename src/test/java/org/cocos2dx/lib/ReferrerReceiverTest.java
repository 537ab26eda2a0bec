/*
 * Tests the referrer receiver. INSTALL_REFERRER broadcasts report installs to the ad server under
 * the referrer's sdkkey. PACKAGE_ADDED for a promoted app records the package once and credits the
 * game's coin award.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ixnotro.TestAdServer;
import com.melsarix.panda.NinjaPanda;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReferrerReceiverTest {

	@Rule
	public TestAdServer ads = new TestAdServer();

	private final Context context = RuntimeEnvironment.getApplication();

	private void send(Intent intent) {
		context.sendBroadcast(intent);
		// Idling the main looper delivers the broadcast before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void referrer(String referrer) {
		send(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
	}

	/**
	 * Robolectric registers manifest receivers by action alone, so a PACKAGE_ADDED with its package
	 * data reaches no one: the manifest's receiver is resolved and given the broadcast here.
	 */
	private void packageAdded(String packageName) throws Exception {
		Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
		// Takes the first manifest receiver that resolves for this intent.
		ResolveInfo receiver = context.getPackageManager().queryBroadcastReceivers(intent, 0).get(0);
		((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(context, intent);
	}

	@Test
	public void installReferrerSendsTheInstallUnderItsKey() throws Exception {
		referrer("sdkkey=other&app_id=abc");
		referrer("sdkkey=other-key&app_id=42");
		ads.await("installapp other-key 42", 1);
		// The first referrer's app_id 'abc' is not a number; no request with -1 goes out for it,
		// while the numeric one reaches the server under its own key.
		assertEquals(0, ads.server.count("installapp other -1"));
	}

	@Test
	public void installedPromotedAppIsRecordedOnceAndCreditsTheAward() throws Exception {
		// The bird's configured package name carries '&ref=game', yet the install of the bare name
		// below still matches it.
		ads.profile(null, ads.app(1, "com.a.bird&ref=game"), ads.app(2, "com.b.fish"));
		// Building NinjaPanda registers it as the receiver's observer, which is what credits the
		// coins.
		Robolectric.buildActivity(NinjaPanda.class).setup();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// An unknown package records nothing and credits nothing.
		packageAdded("com.c.other");
		assertNull(prefs.getString("installed_apps", null));
		assertEquals(0, prefs.getInt(Cocos2dxActivity.COINS_PREF, 0));

		packageAdded("com.a.bird");
		assertEquals(NinjaPanda.COINS_AWARD_COUNT, prefs.getInt(Cocos2dxActivity.COINS_PREF, 0));
		packageAdded("com.b.fish");
		// A repeat install of bird adds no duplicate; the list keeps first-install order,
		// comma-separated.
		packageAdded("com.a.bird");
		assertEquals("com.a.bird,com.b.fish", prefs.getString("installed_apps", null));
	}
}
