/*
 * Sets up the "Hills" course. The constructor sets the name, leaderboard id, lap count and fog.
 * makeTrack lays out straights, curves, stands and powerups in order. makeGround takes the base
 * ground, gives face 1 a grass look and then raises random bumps in its height mesh.
 */
package com.dralevia.racetherobots.tracks;

import com.dralevia.myworld.FastMath;
import com.dralevia.myworld.model.WWColor;

public class RaceWorld3 extends BaseRaceWorld {

	public RaceWorld3(String saveWorldFileName, String avatarName) {
		super(saveWorldFileName, avatarName, 3, 1, -2);
		setName("Hills");
		leaderboardId = "0c";

		MAX_LAPS = 3;
		setFogDensity(0.1f);
	}

	public void makeTrack() {
		trackNumber = 3;
		makeStraight();
		makePowerup(3);

		makeRightStand(1, -2, 0);
		makeStraight();
		makeRightStand(2, -2, 0);

		makeLeftCurve();
		makeLeftCurve();
		makeRightCurve();
		makeRightCurve();
		makeLeftCurve();
		makeLeftCurve();

		makePowerup(3);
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
		super.makeGround();
		ground.setColor(1, new WWColor(0xc0ffc0));
		ground.setTextureURL(1, "grass");
		ground.setTextureScale(1, 0.01f, 0.01f);
		ground.setShininess(1, 0.1f);

		float d = 0.03f;
		// Each of the 1000 passes picks a cell and raises it by d (0.03), its four edge neighbours
		// by d/2 (0.015) and its four diagonals by d/3 (about 0.01). Heights are read back before
		// adding, so bumps that overlap stack up into hills.
		for (int i=0; i<1000; i++) {
			// Casting a value from 1.0 up to 39.9 to int gives 1 to 39, so the ±1 neighbours stay
			// within indices 0 to 40.
			int cx = (int)FastMath.random(1.0f, 39.9f);
			int cy = (int)FastMath.random(1.0f, 39.9f);
			float l = ground.getMeshPoint(cx, cy); ground.setMeshPoint(cx, cy, l+d);
			l = ground.getMeshPoint(cx-1, cy); ground.setMeshPoint(cx-1, cy, l+ d/2);
			l = ground.getMeshPoint(cx, cy-1); ground.setMeshPoint(cx, cy-1, l+ d/2);
			l = ground.getMeshPoint(cx+1, cy); ground.setMeshPoint(cx+1, cy, l+ d/2);
			l = ground.getMeshPoint(cx, cy+1); ground.setMeshPoint(cx, cy+1, l+ d/2);
			l = ground.getMeshPoint(cx-1, cy-1); ground.setMeshPoint(cx-1, cy-1, l+ d/3);
			l = ground.getMeshPoint(cx+1, cy-1); ground.setMeshPoint(cx+1, cy-1, l+ d/3);
			l = ground.getMeshPoint(cx+1, cy+1); ground.setMeshPoint(cx+1, cy+1, l+ d/3);
			l = ground.getMeshPoint(cx-1, cy+1); ground.setMeshPoint(cx-1, cy+1, l+ d/3);
		}
	}
}
