/*
 * Builds the underwater race world: a two-lap track with fog, a flat sea floor, 250 seaweed and 50
 * fish scattered at random, and one large translucent water volume. makeGround must run before
 * flattenPoint, because flattenPoint reads the plants array that makeGround fills. Each call to
 * flattenPoint hides the seaweed standing near a track cell, so plants do not poke through the
 * road.
 */
package com.dralevia.racetherobots.tracks;

import com.dralevia.myworld.FastMath;
import com.dralevia.myworld.model.WWColor;
import com.dralevia.myworld.model.WWCylinder;
import com.dralevia.myworld.model.WWObject;
import com.dralevia.myworld.model.WWTranslucency;
import com.dralevia.myworld.model.WWVector;

public class RaceWorld11 extends BaseRaceWorld {

	static final int NPLANTS = 250;
	static final int NANIMALS = 50;
	WWObject[] plants;
	WWObject[] animals;

	public RaceWorld11(String saveWorldFileName, String avatarName) {
		super(saveWorldFileName, avatarName, 11);
		setName("Underwater");
		setFogDensity(0.25f);
		leaderboardId = "eV";
		MAX_LAPS = 2;
	}

	@Override
	public void makeTrack() {
		// Pieces are appended in call order, so reordering these calls changes the course; the
		// powerups sit between the pieces they are called between.
		trackNumber = 11;
		makeStraight();
		makeLeftCurve();
		makeLeftCurve();
		makeRampDown();
		makePowerup(2);
		makeStraight();
		makeStraight();
		makeRightCurve();
		makeRightCurve();
		makeRampDown();
		makeRightCurve();
		makePowerup(3);
		makeStraight();
		makeStraight();
		makeRightCurve();
		makeRampUp();
		makeRightCurve();
		makeRightCurve();
		makeRampUp();
		makeStraight();
	}

	@Override
	public void makeGround() {
		super.makeGround();
		ground.setTextureURL(1, "oceanfloor");
		ground.setTextureScaleX(1, .1f);
		ground.setTextureScaleY(1, .1f);
		// Every point of the 42 by 42 mesh gets the same height of 0.25, which gives a level ocean
		// floor before any track flattening.
		for (int cx = 0; cx < 42; cx++) {
			for (int cy = 0; cy < 42; cy++) {
				ground.setMeshPoint(cx, cy, 0.25f);
			}
		}
		// Each SeaWeed and Fish constructor calls addObject itself, so these arrays only keep
		// references for later lookup.
		plants = new WWObject[NPLANTS];
		for (int i = 0; i < NPLANTS; i++) {
			plants[i] = makePlant();
		}

		animals = new WWObject[NANIMALS];
		for (int i = 0; i < NANIMALS; i++) {
			animals[i] = makeAnimal();
		}

		// A 10000 by 10000 by 50 volume centred at z -30 that racers pass through, since it is
		// penetratable and not solid.
		WWTranslucency water = new WWTranslucency();
		water.setName("water");
		water.setPenetratable(true);
		water.setInsideLayerDensity(0.25f);
		water.setPosition(new WWVector(0.0f, 0.0f, -30.0f));
		water.setSize(new WWVector(10000.0f, 10000.0f, 50.0f));
		water.setSolid(false);
		water.setDensity(0.01f);
		water.setFriction(0.02f);
		water.setImpactSound("water");
		water.setSlidingSound("movingWater");
		water.setInsideColor(0x202040);
		water.setInsideTransparency(0.7f);
		water.setColor(0, new WWColor(0x8080F0));
		water.setColor(1, new WWColor(0xA0A0F0));
		water.setTransparency(1, 0.1f);
		water.setTextureURL(1, "water");
		water.setShininess(1, 0.5f);
		water.setTextureScaleX(1, 0.001f);
		water.setTextureScaleY(1, 0.001f);
		water.setTextureVelocityX(1, 0.0001f);
		water.setColor(7, new WWColor(0xf0f0f0));
		water.setTransparency(7, 0.5f);
		water.setTextureURL(7, "water");
		water.setTextureScaleX(7, 0.001f);
		water.setTextureScaleY(7, 0.001f);
		water.setTextureVelocityX(7, 0.0001f);
		water.setColor(13, new WWColor(0x6060C0));
		water.setTransparency(13, 0.35f);
		water.setFullBright(9, true);
		water.setFullBright(10, true);
		water.setFullBright(11, true);
		water.setFullBright(12, true);
		addObject(water);
	}

	WWObject makePlant() {
		// The same size drives the shape's dimensions and its height: for size 8, z is -28.2 + 4 =
		// -24.2.
		float seaweedSize = FastMath.random(5, 10.9f, 1.0f);
		WWObject plant = new SeaWeed(seaweedSize);
		// The x range runs to 360 while y stops at 320, so the scatter area is slightly wider in
		// x.
		plant.setPosition(FastMath.random(-320, 360), FastMath.random(-320, 320), -28.2f + seaweedSize / 2);
		plant.setRotation(0, 0, FastMath.random(0, 90));
		return plant;
	}

	WWObject makeAnimal() {
		float animalSize = FastMath.random(5, 10.9f, 1.0f);
		WWObject plant = new Fish(animalSize);
		plant.setPosition(FastMath.random(-320, 360), FastMath.random(-320, 320), -28.2f + animalSize / 2);
		plant.setRotation(0, 0, FastMath.random(0, 90));
		return plant;
	}

	@Override
	public void flattenPoint(int x, int y) {
		super.flattenPoint(x, y);
		// Converts track grid indices to world coordinates with y flipped; x = 2, y = 2 maps to
		// (0, 0) for any GRIDSIZE.
		float gx = GRIDSIZE * x / 4 - GRIDSIZE / 2;
		float gy = -GRIDSIZE * y / 4 + GRIDSIZE / 2;
		for (int i = 0; i < NPLANTS; i++) {
			WWObject plant = plants[i];
			WWVector p = plant.getPosition();
			// A plant is hidden when it lies in a square of half-width 40/3, about 13.3, around
			// that point; the cast holds because plants only ever receives SeaWeed.
			if (p.x >= gx - 40f / 3 && p.x <= gx + 40f / 3 && p.y >= gy - 40f / 3 && p.y <= gy + 40f / 3) {
				((SeaWeed) plant).hide();
			}
		}
	}

	/**
	 * A four-sided, fixed, phantom cylinder whose face 0 is fully transparent, so only the
	 * textured face 3 shows.
	 */
	class SeaWeed extends WWCylinder {

		public SeaWeed(float weedSize) {
			setFixed(true);
			setPhantom(true);
			setPenetratable(true);
			setCircleVertices(4);
			setSize(weedSize, weedSize, 4 * weedSize);
			setTextureURL(3, "seaweed");
			setTransparency(0, 1.0f);
			setTransparency(3, 0.1f);
			addObject(this);
		}

		/**
		 * Hiding only turns face 3 fully transparent; the object stays in the world and in the
		 * plants array.
		 */
		public void hide() {
			setTransparency(3, 1.0f);
		}
	}

	/**
	 * A flat, wide cylinder (8 times as wide as its size, 4 times as tall) with a random pale
	 * tint, where each channel is 0.5 to 1.
	 */
	class Fish extends WWCylinder {

		public Fish(float fishSize) {
			setPhantom(true);
			setPenetratable(true);
			setCircleVertices(8);
			setSize(8 * fishSize, 8 * fishSize, 4 * fishSize);
			setColor(3, new WWColor(FastMath.random(0.5f, 1.0f), FastMath.random(0.5f, 1.0f), FastMath.random(0.5f, 1.0f)));
			setTextureURL(3, "fish");
			setTextureScaleX(3, 0.1f);
			setTextureScaleY(3, 0.4f);
			setTransparency(0, 1.0f);
			setTransparency(3, 0.1f);
			// The angular momentum of -10 about z keeps each fish turning in place.
			setAMomentum(new WWVector(0, 0, -10));
			addObject(this);
		}

		public void hide() {
			setTransparency(3, 1.0f);
		}
	}
}
