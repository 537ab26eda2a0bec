package com.ixnotro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.ixnotro.utils.IConstants;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.cocos2dx.lib.SharePreferenceUtil;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.AdServer;

/**
 * Test rule: the ad server stand-in on a free port over a temporary data folder, the library
 * pointed at it, its static state reset, and AsyncTasks run on demand.
 */
public class TestAdServer extends ExternalResource {

	/** The manifest's IXNOTRO_KEY. */
	public static final String KEY = "ninjapanda-sdk-key";

	public final TemporaryFolder data = new TemporaryFolder();
	public AdServer server;
	private final PausedExecutorService tasks = new PausedExecutorService();

	@Override
	protected void before() throws Throwable {
		data.create();
		// Port 0 lets the server pick a free port; getPort gives the real one.
		server = new AdServer(0, data.getRoot());
		Ixnotro.setServiceUrl("http://127.0.0.1:" + server.getPort());
		Ixnotro.setMarket(IConstants.ANDROID_MARKET_LINK);
		// 12 hours in milliseconds: 12 * 3600 * 1000 = 43,200,000. Tests that need a refetch lower
		// it.
		Ixnotro.setConfigExpireTimeout(12 * 3600 * 1000);
		// AdManager keeps a static instance; clearing it makes each test load its config from this
		// test's server.
		Field instance = AdManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Same for the preference singleton, so each test gets a new one.
		SharePreferenceUtil.sharePreferenceUtil = null;
		// AsyncTasks wait here until runTasks, so tests can check state before anything loads.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
	}

	@Override
	protected void after() {
		server.stop();
		data.delete();
	}

	public String app(int id, String packageName) {
		// Title, slogan and icon follow the id: app(3, ...) gives Title 3, Slogan 3 and
		// /icons/3.png.
		return "{\"id\":" + id + ",\"title\":\"Title " + id + "\",\"slogan\":\"Slogan " + id
				+ "\",\"packageName\":\"" + packageName + "\",\"iconPath\":\"http://127.0.0.1:"
				+ server.getPort() + "/icons/" + id + ".png\"}";
	}

	/** Writes the key's config: featured (null for none) and the regular apps. */
	public File profile(String featured, String... apps) throws Exception {
		// The config file is named after KEY in the data folder.
		File file = new File(data.getRoot(), KEY + ".json");
		// featured becomes a one-element or an empty array.
		Files.write(file.toPath(), ("{\"featured\":[" + (featured == null ? "" : featured)
				+ "],\"apps\":[" + String.join(",", apps) + "]}").getBytes(StandardCharsets.UTF_8));
		return file;
	}

	public static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Runs the pending AsyncTasks and then the main looper. */
	public void runTasks() {
		// Tasks run first: their results are posted to the main looper, which idle then runs.
		tasks.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the stand-in to have seen the request n times. */
	public void await(String request, int n) throws InterruptedException {
		// 500 tries of 10 ms give about five seconds before failing.
		for (int i = 0; server.count(request) < n; i++) {
			if (i == 500) {
				fail("ad server never saw " + n + " x " + request);
			}
			Thread.sleep(10);
		}
	}
}
