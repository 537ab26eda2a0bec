/*
 * Tests the NinjaPanda activity under Robolectric: its startup state, score submission to
 * leaderboards chosen by index, and the one-time copy of the bundled database.
 */
package com.melsarix.panda;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.WindowManager;

import com.melsarix.panda.jumper.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdNetwork;
import standin.Leaderboard;

@RunWith(RobolectricTestRunner.class)
public class NinjaPandaTest {

	/**
	 * Each test builds a fresh game through setup, so onCreate through onResume have already run.
	 */
	private final NinjaPanda game = Robolectric.buildActivity(NinjaPanda.class).setup().get();

	@Test
	public void gameStartsWithItsViewAdsAndScreenOn() {
		ViewGroup content = game.findViewById(android.R.id.content);
		// The GL view is the content frame's first child; the view added by setupAds comes after
		// it.
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// AdNetwork.keys must hold the game's five ad keys in setupAds argument order.
		assertArrayEquals(new String[] { NinjaPanda.MOPUB_KEY_A, NinjaPanda.MOPUB_KEY_M,
				NinjaPanda.MOPUB_FULLSCREEN_KEY_A, NinjaPanda.MOPUB_FULLSCREEN_KEY_M,
				NinjaPanda.AMAZON_ADS_ID }, AdNetwork.keys);
		assertSame(game, NinjaPanda.getContext());
	}

	@Test
	public void submitScoreKeepsTheBestPerLeaderboard() {
		// Index 0 maps to the distance leaderboard id from resources, and the later, lower 80 does
		// not replace 120.
		NinjaPanda.submitScore(120, 0);
		NinjaPanda.submitScore(80, 0);
		NinjaPanda.submitScore(50, 1);
		assertEquals(Integer.valueOf(120), Leaderboard.getBestScore(game.getString(R.string.leaderboard_distance_rank)));
		assertEquals(Integer.valueOf(50), Leaderboard.getBestScore(""));
	}

	@Test
	public void copySqliteCopiesTheBundledDatabaseOnce() throws Exception {
		// The first copy matches the bundled asset byte for byte.
		File db = game.getDatabasePath("zuma_db.sqlite");
		SqliteUtil.copySqlite();
		try (InputStream asset = game.getAssets().open("db/zuma_db.sqlite")) {
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(db.toPath()));
		}
		Files.write(db.toPath(), new byte[] { 1 });
		// After the file is overwritten, a second copy leaves the existing file untouched.
		SqliteUtil.copySqlite();
		assertArrayEquals(new byte[] { 1 }, Files.readAllBytes(db.toPath()));
	}
}
