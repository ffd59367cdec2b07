/*
 * Builds the two-lap "Clouds" course. makeSky places a hollow 2000-unit sphere around the origin
 * whose face 9 shows a tinted, fully lit sky texture that drifts slowly. makeGround replaces the
 * ground with 50 fixed cloud spheres of random size, turn and position. makeTrack winds through
 * alternating runs of right and left turns joined by four bridges.
 */
package com.dralevia.racetherobots.tracks;

import com.dralevia.myworld.model.WWColor;
import com.dralevia.myworld.model.WWSimpleShape;
import com.dralevia.myworld.model.WWSphere;
import com.dralevia.myworld.model.WWVector;

public class RaceWorld7 extends BaseRaceWorld {

	public RaceWorld7(String saveWorldFileName, String avatarName) {
		super(saveWorldFileName, avatarName, 7);
		setName("Clouds");
		leaderboardId = "e8";

		MAX_LAPS = 2;
	}

	public void makeSky() {
		// sky dome
		WWSimpleShape sky = new WWSphere();
		sky.setName("sky");
		sky.setPenetratable(true);
		sky.setPhantom(true);
		sky.setPosition(new WWVector(0, 0, 0));
		sky.setSize(new WWVector(2000, 2000, 2000));
		sky.setRotation(new WWVector(0,0,0));
		sky.setHollow(0.99f);
		sky.setTransparency(0, 1.0f);
		sky.setTextureURL(9, "sky");
		sky.setTextureScaleX(9, 0.25f);
		sky.setTextureScaleY(9, 0.25f);
		// A tiny per-step velocity on the texture's Y offset makes the scaled sky pattern creep
		// across the dome.
		sky.setTextureVelocityY(9, 0.0005f);
		sky.setFullBright(9, true);
		sky.setColor(9, new WWColor(0xd0d0ff));
		addObject(sky);
	}

	public void makeGround() {
		for (int i=0; i<50; i++) {
			WWSphere cloud = new WWSphere();
			cloud.setCircleVertices(8);
			cloud.setFixed(true);
			cloud.setPhantom(true);
			cloud.setMonolithic(true);
			// Math.random()*4 + 1 lies from 1 up to but not including 5 and truncates to 1 through
			// 4, so a size of 3 gives a 90 by 60 by 30 cloud.
			int cloudSize = (int) (Math.random()*4 +1);
			cloud.setSize(cloudSize*30, cloudSize*20, cloudSize*10);
			cloud.setRotation(0,0, (float)Math.random()*90);
			// Centres fall between -125 and 125 on x and y, all at height -20.
			cloud.setPosition((float)Math.random()*250-125, (float)Math.random()*250-125, -20);
			addObject(cloud);
		}
	}

	public void makeTrack() {
		trackNumber = 7;
		makeStraight();
		makePowerup(3);
		makeStraight();
		makeStraight();
		makeRightCurve();
		makeRightCurve();
		makeRightCurve();
		makeBridge();
		makeLeftCurve();
		makeLeftCurve();
		makeBridge();
		makeRightCurve();
		makeRightCurve();
		makeBridge();
		makeLeftCurve();
		makeLeftCurve();
		makeBridge();
		makeRightCurve();
		makeRightCurve();
		makeRightCurve();
		makePowerup(3);
		makeStraight();
	}

}
