/*
 * Tests AdManager over the TestAdServer rule. It covers how the catalogue splits into featured and
 * regular apps, how isOurApp matches package names, and config caching driven by the timeout and
 * the profile's modification time. It also covers empty results when there is no server, and the
 * view-count request.
 */
package com.ixnotro;

import static com.ixnotro.TestAdServer.KEY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixnotro.utils.App;
import com.ixnotro.utils.IConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

	@Rule
	public TestAdServer ads = new TestAdServer();

	private final Context context = RuntimeEnvironment.getApplication();

	private static List<String> packages(ArrayList<App> apps) {
		List<String> names = new ArrayList<String>();
		for (App app : apps) {
			names.add(app.getPackageName());
		}
		return names;
	}

	@Test
	public void catalogueComesFromTheServerProfileOfTheManifestKey() throws Exception {
		// The first argument is the featured app; the bird's package name carries a '&ref=x'
		// suffix.
		ads.profile(ads.app(9, "com.f.star"), ads.app(1, "com.a.bird&ref=x"), ads.app(2, "com.b.fish"));
		AdManager manager = AdManager.getInstance(context);

		assertEquals(List.of("com.a.bird&ref=x", "com.b.fish"), packages(manager.getApps()));
		assertEquals(List.of("com.f.star"), packages(manager.getFeaturedApps()));
		assertEquals(List.of("com.f.star", "com.a.bird&ref=x", "com.b.fish"), packages(manager.getAllApps()));
		App bird = manager.getApps().get(0);
		assertEquals(1, bird.getId());
		assertEquals("Title 1", bird.getTitle());
		assertEquals("Slogan 1", bird.getSlogan());
		// The stored name counts only up to '&': the bare name matches, and the suffixed one below
		// does not.
		assertTrue(manager.isOurApp("com.a.bird"));
		assertTrue(manager.isOurApp("com.f.star"));
		assertFalse(manager.isOurApp("com.a.bird&ref=x"));
		assertFalse(manager.isOurApp("com.c.other"));
	}

	@Test
	public void configIsCachedUntilTimeoutAndDownloadedAgainOnlyWhenNewer() throws Exception {
		File profile = ads.profile(null, ads.app(1, "com.a.bird"));
		profile.setLastModified(1000000000000L);
		AdManager manager = AdManager.getInstance(context);
		assertEquals(1, manager.getApps().size());
		manager.getApps();
		// The second getApps call is served from the cache, so there is one lastUpdate request and
		// one profileData request so far.
		assertEquals(1, ads.server.count("lastUpdate " + KEY));
		assertEquals(1, ads.server.count("profileData " + KEY));

		// With a zero timeout every call asks for lastUpdate again. The rewritten two-app profile
		// keeps the old modification time, so it is not downloaded and the one-app list stays.
		Ixnotro.setConfigExpireTimeout(0);
		ads.profile(null, ads.app(1, "com.a.bird"), ads.app(2, "com.b.fish"));
		profile.setLastModified(1000000000000L);
		assertEquals(1, manager.getApps().size());
		assertEquals(2, ads.server.count("lastUpdate " + KEY));
		assertEquals(1, ads.server.count("profileData " + KEY));

		// A dummy file in the image cache folder shows whether a newer config clears cached icons.
		File cachedIcon = new File(new File(context.getCacheDir(), IConstants.IMAGE_CACHE_DIR_NAME), "icon");
		assertTrue(cachedIcon.createNewFile());
		// A newer time triggers a download: two apps, a second profileData request, and the icon
		// file deleted.
		profile.setLastModified(2000000000000L);
		assertEquals(2, manager.getApps().size());
		assertEquals(2, ads.server.count("profileData " + KEY));
		assertFalse(cachedIcon.exists());
	}

	@Test
	public void noServerGivesEmptyLists() {
		// The server is stopped before getInstance, so every fetch fails.
		ads.server.stop();
		AdManager manager = AdManager.getInstance(context);
		assertTrue(manager.getApps().isEmpty());
		assertTrue(manager.getAllApps().isEmpty());
		assertFalse(manager.isOurApp("com.a.bird"));
	}

	@Test
	public void viewCountIsPostedWithTheKey() throws Exception {
		AdManager.getInstance(context).increaseViewCount(7);
		// The request can arrive after the call returns, so await polls the server for it.
		ads.await("viewapp " + KEY + " 7", 1);
	}
}
