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
				// Score is level * 1000000 - time, so the millions give the level below it and the
				// time is what is short of the next million: 1905000 gives level 2 and time 95000.
				int level = (score / 1000000) + 1;
				long time = 1000000 - (score % 1000000);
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
