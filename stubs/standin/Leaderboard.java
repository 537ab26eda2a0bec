package standin;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the leaderboard service behind Cocos2dxActivity.submitScore (a sign-in service, not
 * rebuilt here): it keeps the best score per leaderboard id.
 */
public class Leaderboard {

	private static final Map<String, Integer> best = new HashMap<String, Integer>();

	public static synchronized void submitScore(String leaderboardId, int score) {
		Integer old = best.get(leaderboardId);
		if (old == null || score > old) {
			best.put(leaderboardId, score);
		}
	}

	public static synchronized Integer getBestScore(String leaderboardId) {
		return best.get(leaderboardId);
	}
}
