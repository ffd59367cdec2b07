package com.dralevia.myworld.android;

import android.util.Log;

/**
 * Stand-in for the leaderboard service: it sends nothing and logs each score submitted.
 */
public class LeaderboardService {

	public static void submitScore(String leaderboardId, int score, String scoreText) {
		Log.d("LeaderboardService", "leaderboard " + leaderboardId + " score " + score + " (" + scoreText + ")");
	}
}
