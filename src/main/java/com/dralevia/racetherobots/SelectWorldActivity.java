package com.dralevia.racetherobots;

import com.dralevia.myworld.android.AndroidClientModel;
import com.dralevia.myworld.android.SelectWorldActivityNew;
import com.dralevia.racetherobots.tracks.BaseRaceWorld;

public class SelectWorldActivity extends SelectWorldActivityNew {

	@Override
	public String getScoreString(int worldIndex) {
		String scoreString;
		if (AndroidClientModel.getClientModel().isWorldUnlocked(worldIndex)) {
			int score = AndroidClientModel.getClientModel().getScore(worldIndex);
			// A zero score means no result recorded yet, so a blank string is shown rather than
			// "Level: 1 Time: 0".
			if (score == 0) {
				scoreString = " ";
			} else {
				// Score packs the level above one million and the time below it, zero-based level:
				// 2012345 gives level 3 and time 12345.
				int level = (score / 1000000) + 1;
				long time = (score % 1000000);
				String timeString = BaseRaceWorld.formatTime(time);
				scoreString = "Level: " + (level) + "  Time: " + timeString;
			}
		} else {
			// Locked worlds show no score even if one is stored.
			scoreString = "Locked";
		}
		return scoreString;
	}

}
