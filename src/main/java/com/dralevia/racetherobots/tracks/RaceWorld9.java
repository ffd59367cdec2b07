/*
 * Sets up a water track. The constructor sets physics, lap count, nitro and fog. makeTrack lays
 * out the course pieces in the order it calls them, with three nitro pickups. makeGround does not
 * call the superclass version. Instead it adds one large translucent water volume that cars can
 * pass into. It sets several numbered visual layers on that volume and registers it with
 * addObject.
 */
package com.dralevia.racetherobots.tracks;

import com.dralevia.myworld.model.WWColor;
import com.dralevia.myworld.model.WWTranslucency;
import com.dralevia.myworld.model.WWVector;

/**
 * Track nine, Water Jumps. The track runs over water and has several jumps.
 */
public class RaceWorld9 extends BaseRaceWorld {

	public RaceWorld9(String saveWorldFileName, String avatarName) {
		// The trailing 9 passed to the base constructor matches the trackNumber that makeTrack
		// sets.
		super(saveWorldFileName, avatarName, 9);
		setGravity(20.0f);
		setName("Water Jumps");
		leaderboardId = "e9";
		// This track is two laps, where the custom track uses three.
		MAX_LAPS = 2;
		nitroDuration = 1500;
		setFogDensity(0.1f);
	}

	public void makeTrack() {
		// Set again here so the value is correct whenever the layout is rebuilt.
		trackNumber = 9;

		// east-north straight
		makeStraight();
		makeStraight();

		// north-west left
		makeLeftCurve();
		makeLeftCurve();

		// get nitro
		makePowerup(3);

		// west-north straight
		makeStraight();
		// A jump between two straights gives a run-up and a landing.
		makeJump();
		makeStraight();

		// north-east right
		makeRightCurve();
		makeRightCurve();

		// east-south straight
		makeStraight();
		// This jump comes right before a pickup, with no straight after it.
		makeJump();

		// get nitro
		makePowerup(3);

		// straight, jump, right curve, straight
		makeStraight();
		makeJump();
		makeRightCurve();
		makeStraight();

		// east-south right
		makeStraight();
		makeRightCurve();

		// get nitro
		makePowerup(3);

		// south-east straight, jump, jump, jump
		makeStraight();
		// Three jumps in a row, followed by two right curves, bring the course back toward the
		// start.
		makeJump();
		makeJump();
		makeJump();
		makeRightCurve();
		makeRightCurve();

		// east-north end
		makeStraight();
	}

	public void makeGround() {
		// The water surface is a single translucent block, not a mesh.
		WWTranslucency deadground = new WWTranslucency();
		deadground.setName("deadground");
		// Penetratable and non-solid let a car enter the volume, where the inside density and
		// colour apply.
		deadground.setPenetratable(true);
		deadground.setInsideLayerDensity(0.25f);
		deadground.setPosition(new WWVector(0, 0, -27));
		// Its 10000 by 10000 footprint covers far more than the track area.
		deadground.setSize(new WWVector(10000, 10000, 50));
		deadground.setSolid(false);
		deadground.setDensity(0.9f);
		deadground.setFriction(100);
		deadground.setElasticity(-1);
		deadground.setImpactSound("water");
		deadground.setSlidingSound("movingWater");
		deadground.setInsideColor(0x202040);
		deadground.setInsideTransparency(0.7f);

		// Layers 1 and 7 share the same water texture, scale and drift speed, so the two layers
		// scroll together.
		deadground.setColor(0, new WWColor(0x8080f0));
		deadground.setColor(1, new WWColor(0xa0a0f0));
		deadground.setTransparency(1, 0.1f);
		deadground.setShininess(1, 0.5f);
		deadground.setTextureURL(1, "water");
		deadground.setTextureScaleX(1, 0.0005f);
		deadground.setTextureScaleY(1, 0.0005f);
		deadground.setTextureVelocityX(1, 0.0001f);

		deadground.setColor(7, new WWColor(0xf0f0f0));
		deadground.setTransparency(7, 0.5f);
		deadground.setTextureURL(7, "water");
		deadground.setTextureScaleX(7, 0.0005f);
		deadground.setTextureScaleY(7, 0.0005f);
		deadground.setTextureVelocityX(7, 0.0001f);

		deadground.setColor(13, new WWColor(0x6060c0));
		deadground.setTransparency(13, 0.35f);
		// Layers 9 to 12 are only marked full bright and get no other settings here.
		deadground.setFullBright(9, true);
		deadground.setFullBright(10, true);
		deadground.setFullBright(11, true);
		deadground.setFullBright(12, true);

		addObject(deadground);
	}
}
