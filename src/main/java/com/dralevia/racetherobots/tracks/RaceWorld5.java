/*
 * Sets up the two-lap "Icy Peaks" course in thicker fog. The ground is the base ground made
 * phantom, with a shiny ice texture on face 1. makeTrack lays a loop that turns only right and
 * includes one bridge and four powerups.
 */
package com.dralevia.racetherobots.tracks;

public class RaceWorld5 extends BaseRaceWorld {

	public RaceWorld5(String saveWorldFileName, String avatarName) {
		super(saveWorldFileName, avatarName, 5);
		setName("Icy Peaks");
		leaderboardId = "0D";

		MAX_LAPS = 2;
		setFogDensity(0.2f);
	}

	public void makeGround() {
		super.makeGround();
		ground.setPhantom(true);
		ground.setTextureURL(1, "ice");
		ground.setTextureScale(1, 0.1f, 0.1f);
		ground.setShininess(1, 0.5f);

		// Make the ground a wrinkly surface
		for (int cy=0; cy<=40; cy++) {
			for (int cx=0; cx<=40; cx++) {
				// Each point of the 41 by 41 grid gets its own random height from 0.5 up to 0.85,
				// replacing the heights the base method set.
				float h = 0.5f + (float)Math.random()*0.35f;
				ground.setMeshPoint(cx, cy, h);
			}
		}
	}

	public void makeTrack() {
		trackNumber = 5;
		makeStraight();
		makePowerup(3);
		makeStraight();
		makeRightCurve();
		makeStraight();
		makeStraight();
		makeRightCurve();
		makeStraight();
		makePowerup(3);
		makeStraight();
		makeRightCurve();
		makeStraight();
		makeRightCurve();
		makeStraight();
		makeRightCurve();
		makePowerup(3);
		makeStraight();
		makeBridge();
		makeRightCurve();
		makeStraight();
		makeStraight();
		makeRightCurve();
		makeStraight();
		makePowerup(3);
		makeStraight();
		makeStraight();
		makeRightCurve();
		makeStraight();
	}
}
