/*
 * Tests the library's screens over the TestAdServer rule: the more-apps and earn-coins lists, the
 * quit dialog, the featured-app dialog and notification, and the two featured views. Config loads
 * run as paused AsyncTasks, so each test calls runTasks before it inspects a screen. View counts
 * reach the server on another thread, so tests poll for them with await.
 */
package com.ixnotro;

import static com.ixnotro.TestAdServer.KEY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Rule
	public TestAdServer ads = new TestAdServer();

	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Reads the text of the TextView with the given id inside a row or view.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Checks that the next started activity is an ACTION_VIEW on the Android market page for the
	 * package; TestAdServer selects that market before each test.
	 */
	private static void assertMarketOpened(Activity activity, String packageName) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=" + packageName, intent.getDataString());
	}

	@Test
	public void moreAppsListsTheAppsNotInstalledAndATapOpensTheMarket() throws Exception {
		ads.profile(ads.app(9, "com.f.star"), ads.app(1, "com.a.bird"), ads.app(2, "com.b.fish"), ads.app(3, "com.c.cat"));
		TestAdServer.install("com.b.fish");
		MoreAppsListActivity activity = Robolectric.buildActivity(MoreAppsListActivity.class).setup().get();
		// The list fills only after the pending load task and the main looper have run.
		ads.runTasks();

		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		// Of the three regular apps, the installed fish is left out and the featured star is not
		// listed, so two rows remain: bird, then cat.
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(1, null, list);
		assertEquals("Title 3", text(row, R.id.title));
		assertEquals("Slogan 3", text(row, R.id.slogan));

		// Tapping row 1 opens the cat's market page and posts its id, 3, as a view.
		list.performItemClick(row, 1, 1);
		assertMarketOpened(activity, "com.c.cat");
		ads.await("viewapp " + KEY + " 3", 1);
	}

	@Test
	public void earnCoinsListsFeaturedFirstWithoutInstalledAppsAndBadgesTheFirstThree() throws Exception {
		// The featured star comes first, then the regular apps bird, fish, cat, dog and ant.
		ads.profile(ads.app(9, "com.f.star"), ads.app(1, "com.a.bird"), ads.app(2, "com.b.fish"),
				ads.app(3, "com.c.cat"), ads.app(4, "com.d.dog"), ads.app(5, "com.e.ant"));
		Context context = host.getApplicationContext();
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("installed_apps", "com.b.fish").commit();
		// Fish is listed in the installed_apps preference and ant is in the package manager, so
		// both drop out: four rows with the featured app first.
		TestAdServer.install("com.e.ant");
		// The coins extra, 250, appears in every row's title.
		EarnCoinsListActivity activity = Robolectric.buildActivity(EarnCoinsListActivity.class,
				new Intent(context, EarnCoinsListActivity.class).putExtra(EarnCoinsListActivity.DEFAULT_COINS_EXTRA, 250))
				.setup().get();
		ads.runTasks();

		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		String[] titles = { "Title 9", "Title 1", "Title 3", "Title 4" };
		assertEquals(titles.length, adapter.getCount());
		for (int i = 0; i < titles.length; i++) {
			View row = adapter.getView(i, null, list);
			assertEquals("Earn 250 Coins download", text(row, R.id.title));
			assertEquals(titles[i] + " for free!", text(row, R.id.slogan));
			// Only the first three rows show the hot badge; the fourth has it GONE.
			assertEquals(i < 3 ? View.VISIBLE : View.GONE, row.findViewById(R.id.hotImg).getVisibility());
		}

		// Row 0 is the featured star.
		list.performItemClick(adapter.getView(0, null, list), 0, 0);
		assertMarketOpened(activity, "com.f.star");
		ads.await("viewapp " + KEY + " 9", 1);
	}

	@Test
	public void quitDialogYesOpensMoreAppsAndNoOnlyFinishes() {
		Ixnotro.showMoreAppsDialog(host);
		// Yes opens MoreAppsListActivity and finishes the host.
		ShadowDialog.getLatestDialog().findViewById(R.id.adc_btn_yes).performClick();
		assertEquals(MoreAppsListActivity.class.getName(),
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		assertTrue(host.isFinishing());

		// A fresh host is built because the first one is already finishing.
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		Ixnotro.showMoreAppsDialog(other);
		// Quit starts nothing but still finishes the activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.adc_btn_quit).performClick();
		assertNull(shadowOf(other).getNextStartedActivity());
		assertTrue(other.isFinishing());
	}

	@Test
	public void featuredAppDialogShowsUntilDownloaded() throws Exception {
		ads.profile(ads.app(9, "com.f.star"), ads.app(1, "com.a.bird"));
		// Icon 9 is served from the data folder's icons directory so the dialog can decode a real
		// bitmap; the source path is relative to the working directory.
		File icons = new File(ads.data.getRoot(), "icons");
		icons.mkdir();
		Files.copy(new File("stubs/adserver-data/icons/9.png").toPath(), new File(icons, "9.png").toPath());
		Ixnotro.showFeatuedAppDialog(host);
		assertEquals(0, ads.server.count("lastUpdate " + KEY)); // nothing fetched on the UI thread
		ads.runTasks();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Title 9", shadowOf(dialog).getTitle());
		// A BitmapDrawable in the icon view shows that the downloaded image reached the dialog.
		assertTrue(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable() instanceof BitmapDrawable);
		// The positive button opens the featured app's market page once the looper runs the
		// click's posted work.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertMarketOpened(host, "com.f.star");

		// After the tap, a second call shows no new dialog, even though the app was never added to
		// the package manager.
		Ixnotro.showFeatuedAppDialog(host);
		ads.runTasks();
		assertSame(dialog, ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void installedFeaturedAppShowsNoDialog() throws Exception {
		ads.profile(ads.app(9, "com.f.star"));
		// When the featured app is installed, no dialog appears at all.
		TestAdServer.install("com.f.star");
		Ixnotro.showFeatuedAppDialog(host);
		ads.runTasks();
		assertNull(ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void notificationOpensTheFeaturedAppThroughNotificationActivity() throws Exception {
		ads.profile(ads.app(9, "com.f.star"));
		// The notification is posted only after the load task runs; the small icon is a platform
		// drawable.
		Ixnotro.startNotificationFeatruedApp(host, android.R.drawable.star_on);
		assertEquals(0, ads.server.count("lastUpdate " + KEY)); // nothing fetched on the UI thread
		ads.runTasks();
		NotificationManager manager = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first posted notification carries the featured title and slogan in its extras.
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Title 9", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Slogan 9", notification.extras.getString(Notification.EXTRA_TEXT));

		PendingIntent pending = notification.contentIntent;
		// The pending intent's saved intent is replayed into NotificationActivity; create alone is
		// enough for it to open the market and finish.
		NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class,
				shadowOf(pending).getSavedIntent()).create().get();
		assertMarketOpened(activity, "com.f.star");
		assertTrue(activity.isFinishing());
		ads.await("viewapp " + KEY + " 9", 1);
	}

	@Test
	public void featureViewsStayHiddenWithoutAFeaturedApp() throws Exception {
		// With a null featured entry, both views stay GONE after loading.
		ads.profile(null, ads.app(1, "com.a.bird"));
		FeatureIconView iconView = new FeatureIconView(host, null);
		FeatureView view = new FeatureView(host, null);
		ads.runTasks();
		assertEquals(View.GONE, iconView.getVisibility());
		assertEquals(View.GONE, view.getVisibility());
	}

	@Test
	public void featureViewsShowTheFeaturedAppAndATapOpensTheMarket() throws Exception {
		ads.profile(ads.app(9, "com.f.star"), ads.app(1, "com.a.bird"));
		FeatureView view = new FeatureView(host, null);
		ads.runTasks();
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals("Title 9", text(view, R.id.featuredTitle));
		assertEquals("Slogan 9", text(view, R.id.featuredSlogan));
		// The tap target is the featuredAppLayout child, not the view itself.
		view.findViewById(R.id.featuredAppLayout).performClick();
		assertMarketOpened(host, "com.f.star");
		ads.await("viewapp " + KEY + " 9", 1);
	}

	@Test
	public void featureIconViewFallsBackToTheFirstAppNotInstalled() throws Exception {
		ads.profile(ads.app(9, "com.f.star"), ads.app(1, "com.a.bird"), ads.app(2, "com.b.fish"));
		// Star and bird are installed, so the icon view falls back to fish, the first regular app
		// not installed.
		TestAdServer.install("com.f.star");
		TestAdServer.install("com.a.bird");
		FeatureIconView iconView = new FeatureIconView(host, null);
		ads.runTasks();
		assertEquals(View.VISIBLE, iconView.getVisibility());
		iconView.findViewById(R.id.featuredIconAppLayout).performClick();
		assertMarketOpened(host, "com.b.fish");
		ads.await("viewapp " + KEY + " 2", 1);
		// No view count is sent for the installed featured star.
		assertFalse(ads.server.count("viewapp " + KEY + " 9") > 0);
	}
}
