/*
 * Builds an underwater customizable world: a level ocean floor, 250 seaweed plants and 50 fish at
 * random positions, and a wide translucent water volume. Plants and fish add themselves to the
 * world in their constructors. flattenPoint later scans the plants array that makeGround fills, so
 * makeGround must run before any flattenPoint call.
 */
package com.dralevia.racetherobots.tracks;

import com.dralevia.myworld.FastMath;
import com.dralevia.myworld.model.WWColor;
import com.dralevia.myworld.model.WWCylinder;
import com.dralevia.myworld.model.WWObject;
import com.dralevia.myworld.model.WWTranslucency;
import com.dralevia.myworld.model.WWVector;

public class RaceWorld18 extends CustomizableRaceWorld {

	final static int NANIMALS = 50;
	final static int NPLANTS = 250;

	/**
	 * Both arrays are filled in makeGround, and flattenPoint reads every entry of plants.
	 */
	WWObject[] animals;
	WWObject[] plants;

	public RaceWorld18(String saveWorldFileName, String avatarName) {
		super(saveWorldFileName, avatarName, 18);

		setName("Custom Ocean");
	}

	public void makeGround() {
		super.makeGround();

		ground.setTextureURL(1, "oceanfloor");
		ground.setTextureScaleX(1, .1f);
		ground.setTextureScaleY(1, .1f);
		// Covers 42 × 42 points, indices 0..41, all at height .25.
		for (int cx = 0; cx < 42; cx++) {
			for (int cy = 0; cy < 42; cy++) {
				ground.setMeshPoint(cx, cy, .25f);
			}
		}

		plants = new WWObject[NPLANTS];
		int i;
		for (i = 0; i < NPLANTS; i++) {
			plants[i] = makePlant();
		}
		animals = new WWObject[NANIMALS];
		for (i = 0; i < NANIMALS; i++) {
			animals[i] = makeAnimal();
		}

		// The water box is centred at z -30 and is 50 tall, non-solid and penetratable, with low
		// density and friction. Layers 1 and 7 carry slowly scrolling water textures.
		WWTranslucency water = new WWTranslucency();
		water.setName("water");
		water.setPenetratable(true);
		water.setInsideLayerDensity(.25f);
		water.setPosition(new WWVector(0, 0, -30));
		water.setSize(new WWVector(10000, 10000, 50));
		water.setSolid(false);
		water.setDensity(.01f);
		water.setFriction(.02f);
		water.setImpactSound("water");
		water.setSlidingSound("movingWater");
		water.setInsideColor(0x202040);
		water.setInsideTransparency(.7f);
		water.setColor(0, new WWColor(0x8080f0));
		water.setColor(1, new WWColor(0xa0a0f0));
		water.setTransparency(1, .1f);
		water.setTextureURL(1, "water");
		water.setTextureScaleX(1, .001f);
		water.setTextureScaleY(1, .001f);
		water.setTextureVelocityX(1, .0001f);
		water.setColor(7, new WWColor(0xf0f0f0));
		water.setTransparency(7, 0.5f);
		water.setTextureURL(7, "water");
		water.setTextureScaleX(7, .001f);
		water.setTextureScaleY(7, .001f);
		water.setTextureVelocityX(7, .0001f);
		water.setColor(13, new WWColor(0x6060c0));
		water.setTransparency(13, 0.35f);
		water.setFullBright(9, true);
		water.setFullBright(10, true);
		water.setFullBright(11, true);
		water.setFullBright(12, true);
		addObject(water);
	}

	WWObject makePlant() {
		float seaweedSize = FastMath.random(5f, 10.9f, 1f);
		WWObject plant = new SeaWeed(seaweedSize);
		// x is drawn from -320..360 and y from -320..320; z rises by half the drawn size above
		// -28.2.
		plant.setPosition(FastMath.random(-320f, 360f), FastMath.random(-320f, 320f), -28.2f + seaweedSize / 2f);
		plant.setRotation(0, 0, FastMath.random(0f, 90f));
		return plant;
	}

	WWObject makeAnimal() {
		float animalSize = FastMath.random(5f, 10.9f, 1f);
		// Built the same way as makePlant, but the local holds a Fish despite its name.
		WWObject plant = new Fish(animalSize);
		plant.setPosition(FastMath.random(-320f, 360f), FastMath.random(-320f, 320f), -28.2f + animalSize / 2f);
		plant.setRotation(0, 0, FastMath.random(0f, 90f));
		return plant;
	}

	public void flattenPoint(int x, int y) {
		super.flattenPoint(x, y);
		// Converts mesh indices to world coordinates at four mesh steps per GRIDSIZE, shifted half
		// a cell. For example, x = 4 gives gx = GRIDSIZE / 2, and x = 0 gives -GRIDSIZE / 2.
		float gx = GRIDSIZE * x / 4f - GRIDSIZE / 2;
		float gy = -GRIDSIZE * y / 4f + GRIDSIZE / 2;
		for (int i = 0; i < NPLANTS; i++) {
			WWObject plant = plants[i];
			WWVector p = plant.getPosition();
			// Seaweed centred within a square of half-width 40/3 (about 13.3) around the point is
			// hidden in place. Fish are not checked.
			if (p.x >= gx - 40f / 3f && p.x <= gx + 40f / 3f && p.y >= gy - 40f / 3f && p.y <= gy + 40f / 3f) {
				((SeaWeed) plant).hide();
			}
		}
	}

	class SeaWeed extends WWCylinder {

		public SeaWeed(float weedSize) {
			setFixed(true);
			setPhantom(true);
			setPenetratable(true);
			// Layer 0 is fully transparent and layer 3 is textured at .1, so hide() only needs to
			// raise layer 3 to 1.
			setCircleVertices(4);
			setSize(weedSize, weedSize, 4f * weedSize);
			setTextureURL(3, "seaweed");
			setTransparency(0, 1);
			setTransparency(3, .1f);
			addObject(this);
		}

		public void hide() {
			setTransparency(3, 1f);
		}

	}

	class Fish extends WWCylinder {

		public Fish(float fishSize) {
			setPhantom(true);
			setPenetratable(true);
			setCircleVertices(8);
			setSize(8f * fishSize, 8f * fishSize, 4f * fishSize);
			setColor(3, new WWColor(FastMath.random(.5f, 1f), FastMath.random(.5f, 1f), FastMath.random(.5f, 1f)));
			setTextureURL(3, "fish");
			setTextureScaleX(3, .1f);
			setTextureScaleY(3, .4f);
			setTransparency(0, 1);
			setTransparency(3, .1f);
			// A constant spin about z at -10 keeps each fish turning.
			setAMomentum(new WWVector(0, 0, -10f));
			addObject(this);
		}

		public void hide() {
			setTransparency(3, 1f);
		}

	}

}
