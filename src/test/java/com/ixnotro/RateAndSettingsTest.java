/*
 * Tests the rate dialog's every-third-call cadence and its Rate button. It also tests the
 * rate-or-more-apps flow, the market link setting, and tablet detection by screen size, on
 * Robolectric activities.
 */
package com.ixnotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.ixnotro.utils.IConstants;
import com.ixnotro.utils.UtilsMopub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RateAndSettingsTest {

	@Rule
	public TestAdServer ads = new TestAdServer();

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Presses the latest dialog's positive button (Rate). It then idles the main looper so the
	 * click's posted work runs, and returns the next activity the test activity started.
	 */
	private Intent clickRate() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void rateDialogShowsOnEveryThirdCallAndRateOpensTheMarket() {
		Ixnotro.rateDialog(activity);
		Ixnotro.rateDialog(activity);
		// No dialog appears after two calls; the third call below shows it.
		assertNull(ShadowAlertDialog.getLatestDialog());
		Ixnotro.rateDialog(activity);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Rate Ninja Panda", shadowOf(dialog).getTitle());

		Intent market = clickRate();
		// TestAdServer sets the Android market link before each test, so the expected link is that
		// link plus the game's package.
		assertEquals("market://details?id=com.melsarix.panda.jumper", market.getDataString());
		assertTrue(Ixnotro.isAppRated(activity));
		for (int i = 0; i < 3; i++) {
			Ixnotro.rateDialog(activity);
		}
		// Once the app is rated, three more calls, enough to reach the third-call mark, show no
		// new dialog.
		assertSame(dialog, ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void rateOrShowMoreAppsPromptsUntilRatedThenOpensMoreApps() {
		Ixnotro.rateOrShowMoreApps(activity);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		clickRate();
		// Rate also finishes the activity that asked.
		assertTrue(activity.isFinishing());

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Ixnotro.rateOrShowMoreApps(host);
		// The rated state carries over, so a new host gets no dialog, opens MoreAppsListActivity
		// and finishes.
		assertSame(dialog, ShadowAlertDialog.getLatestDialog());
		assertEquals(MoreAppsListActivity.class.getName(),
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		assertTrue(host.isFinishing());
	}

	@Test
	public void setMarketChangesTheStoreLink() {
		// Market is static state; TestAdServer's before() restores the Android link for the other
		// tests.
		Ixnotro.setMarket(IConstants.AMAZON_MARKET_LINK);
		Ixnotro.showRateDialogSimple(activity);
		assertEquals(IConstants.AMAZON_MARKET_LINK + "com.melsarix.panda.jumper", clickRate().getDataString());
	}

	/**
	 * The 'large' qualifier makes isTablet true, and 'normal' below makes it false.
	 */
	@Test
	@Config(qualifiers = "large")
	public void largeScreenIsTablet() {
		assertTrue(UtilsMopub.isTablet(RuntimeEnvironment.getApplication()));
	}

	@Test
	@Config(qualifiers = "normal")
	public void normalScreenIsNoTablet() {
		assertFalse(UtilsMopub.isTablet(RuntimeEnvironment.getApplication()));
	}
}
