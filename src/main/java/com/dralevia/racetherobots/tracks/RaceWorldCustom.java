/*
 * Builds a three-lap track with spectator stands and a bumpy grass ground. makeTrack lays a
 * straight start with stands, then two mirrored sets of curves joined by a straight. makeGround
 * starts from the base ground, recolours one layer, and then raises 1000 randomly chosen points
 * together with their eight neighbours.
 */
package com.dralevia.racetherobots.tracks;

import com.dralevia.myworld.FastMath;
import com.dralevia.myworld.model.WWColor;

/**
 * A Race World with stands and a lumpy ground.
 */
public class RaceWorldCustom extends BaseRaceWorld {

	public RaceWorldCustom(String saveWorldFileName, String avatarName) {
		super(saveWorldFileName, avatarName, 3, 1, -2);
		setName("Track 3");
		leaderboardId = "0c";
		MAX_LAPS = 3;
	}

	public void makeTrack() {
		trackNumber = 3;

		makeStraight();
		makePowerup(3);

		// Stands go on either side of the second straight, at positions 1 and 2 with the same -2
		// offset.
		makeRightStand(1, -2, 0);
		makeStraight();
		makeRightStand(2, -2, 0);

		makeLeftCurve();
		makeLeftCurve();

		makeRightCurve();
		makeRightCurve();

		makeLeftCurve();
		makeLeftCurve();

		// get nitro
		makePowerup(3);

		// north-south straight
		makeStraight();
		makeStraight();

		makeLeftCurve();
		makeLeftCurve();

		makeRightCurve();
		makeRightCurve();

		makeLeftCurve();
		makeLeftCurve();

	}

	public void makeGround() {
		// This runs first, so the ground already exists when it is recoloured and reshaped below.
		super.makeGround();

		ground.setColor(1, new WWColor(0x408040));

		// add lumps to the ground
		float height = 0.03f;
		for (int i = 0; i < 1000; i++) {
			// Truncating the result gives a column from 1 to 39, for example 39.5 becomes 39. The
			// neighbours then reach from column 0 to 40.
			int x = (int) FastMath.random(1, 39.9f);
			int y = (int) FastMath.random(1, 39.9f);
			float h = ground.getMeshPoint(x, y);
			ground.setMeshPoint(x, y, h + height);

			h = ground.getMeshPoint(x - 1, y);
			ground.setMeshPoint(x - 1, y, h + height / 2);

			h = ground.getMeshPoint(x, y - 1);
			ground.setMeshPoint(x, y - 1, h + height / 2);

			h = ground.getMeshPoint(x + 1, y);
			ground.setMeshPoint(x + 1, y, h + height / 2);

			h = ground.getMeshPoint(x, y + 1);
			ground.setMeshPoint(x, y + 1, h + height / 2);

			h = ground.getMeshPoint(x - 1, y - 1);
			ground.setMeshPoint(x - 1, y - 1, h + height / 3);

			h = ground.getMeshPoint(x + 1, y - 1);
			ground.setMeshPoint(x + 1, y - 1, h + height / 3);

			h = ground.getMeshPoint(x + 1, y + 1);
			ground.setMeshPoint(x + 1, y + 1, h + height / 3);

			h = ground.getMeshPoint(x - 1, y + 1);
			ground.setMeshPoint(x - 1, y + 1, h + height / 3);
		}
	}
}
