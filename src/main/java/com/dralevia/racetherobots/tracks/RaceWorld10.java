/*
 * Builds the "Redwoods" track, number 10, with 2 laps: a fixed sequence of straights, curves,
 * ramps and powerups. The ground is raised in random bumps and covered with 250 redwood plants.
 * flattenPoint calls the base version and then hides any plant near that grid point, so plants
 * must exist before it runs.
 */
package com.dralevia.racetherobots.tracks;

import com.dralevia.myworld.FastMath;
import com.dralevia.myworld.model.WWColor;
import com.dralevia.myworld.model.WWCylinder;
import com.dralevia.myworld.model.WWObject;
import com.dralevia.myworld.model.WWPlant;
import com.dralevia.myworld.model.WWSimpleShape;
import com.dralevia.myworld.model.WWVector;

public class RaceWorld10 extends BaseRaceWorld {

	public RaceWorld10(final String saveWorldFileName, String avatarName) {
		super(saveWorldFileName, avatarName, 10, 1, -1);
		setName("Redwoods");
		leaderboardId = "e7";

		MAX_LAPS = 2;
	}

	@Override
	public void makeTrack() {
		trackNumber = 10;
		makeStraight();

		makePowerup(2);
		makeStraight();
		makeLeftCurve();
		makeLeftCurve();

		makeRampUp();
		makeRightCurve();
		makeStraight();
		makeRightCurve();

		makeRampUp();
		makeRightCurve();
		makeRightCurve();
		makeStraight();

		makePowerup(3);
		makeStraight();
		makeRampDown();
		makeRightCurve();

		makeRightCurve();
		makeRampDown();
		makeRightCurve();
		makePowerup(3);
		makeStraight();

		makeRightCurve();
		makeStraight();
		makeLeftCurve();
		makeLeftCurve();
		makeStraight();
	}

	@Override
	public void makeGround() {
		super.makeGround();

		ground.setColor(1, new WWColor(0x70c060));
		ground.setTextureURL(1, "forestfloor");
		ground.setTextureScale(1, 0.01f, 0.01f);
		ground.setShininess(1, 0.1f);

		// make something interesting
		float d = 0.03f;
		// Each of 1000 passes picks a mesh point cx,cy from 1 to 39, since the random value up to
		// 39.9 is truncated. It raises that point by d, its four edge neighbours by d/2 and its
		// four diagonals by d/3, so neighbours stay within 0 to 40. Repeated picks add up: one
		// pick gives the centre 0.03 and an edge neighbour 0.015.
		int i, cx, cy;
		float l;
		for (i = 0; i < 1000; i++) {
			cx = (int) FastMath.random(1, 39.9f);
			cy = (int) FastMath.random(1, 39.9f);

			l = ground.getMeshPoint(cx, cy);
			ground.setMeshPoint(cx, cy, l + d);
			l = ground.getMeshPoint(cx - 1, cy);
			ground.setMeshPoint(cx - 1, cy, l + d / 2);
			l = ground.getMeshPoint(cx, cy - 1);
			ground.setMeshPoint(cx, cy - 1, l + d / 2);
			l = ground.getMeshPoint(cx + 1, cy);
			ground.setMeshPoint(cx + 1, cy, l + d / 2);
			l = ground.getMeshPoint(cx, cy + 1);
			ground.setMeshPoint(cx, cy + 1, l + d / 2);

			l = ground.getMeshPoint(cx - 1, cy - 1);
			ground.setMeshPoint(cx - 1, cy - 1, l + d / 3);
			l = ground.getMeshPoint(cx + 1, cy - 1);
			ground.setMeshPoint(cx + 1, cy - 1, l + d / 3);
			l = ground.getMeshPoint(cx + 1, cy + 1);
			ground.setMeshPoint(cx + 1, cy + 1, l + d / 3);
			l = ground.getMeshPoint(cx - 1, cy + 1);
			ground.setMeshPoint(cx - 1, cy + 1, l + d / 3);
		}

		// add some trees
		coniferGroup = getNextGroup();
		// flattenPoint reads every entry of this array, so makeGround must fill it before any
		// flattenPoint call.
		plants = new WWObject[NPLANTS];
		for (i = 0; i < NPLANTS; i++) {
			plants[i] = makePlant();
		}

	}

	final static int NPLANTS = 250;
	int coniferGroup;
	int coniferFoliageGroup;
	WWObject[] plants;

	WWObject makePlant() {
		// Plants are 3 times the size wide and 10 times tall, raised to a random z between 1 and 3
		// times the size.
		float coniferSize = FastMath.random(5, 20, 2);
		WWPlant plant = new WWPlant(3*coniferSize, 3*coniferSize, 10*coniferSize);
		plant.setGroup(coniferGroup);
		plant.setFixed(true);
		plant.setTextureURL(0, "redwood");
		// Simple rendering gets alpha testing on face 0; otherwise that face gets a slight
		// transparency.
		if (clientModel.isSimpleRendering()) {
			plant.setTextureAlphaTest(0, true);
		} else {
			plant.setTransparency(0, 0.01f);
		}
		plant.setMonolithic(true);
		plant.setFullBright(0, true);
		plant.setPosition(FastMath.random(-320, 360), FastMath.random(-320, 320), FastMath.random(1 * coniferSize, coniferSize * 3));
		plant.setRotation(0, 0, FastMath.random(0, 90));
		addObject(plant);
		return plant;
	}

	@Override
	public void flattenPoint(int x, int y) {
		super.flattenPoint(x, y);
		// now, make forest on this point clear
		float gx = GRIDSIZE * x / 4 - GRIDSIZE / 2;
		float gy = -GRIDSIZE * y / 4 + GRIDSIZE / 2;
		for (int i = 0; i < NPLANTS; i++) {
			WWObject plant = plants[i];
			WWVector p = plant.getPosition();
			if (p.x >= gx - 40 / 3f && p.x <= gx + 40 / 3f && p.y >= gy - 40 / 3f && p.y <= gy + 40 / 3f) {
				plant.setTransparency(0, 1);
				plant.setGroup(0); // used to flag no longer in use
			}
		}
	}

	/**
	 * A trunk cylinder with a tapered foliage cylinder as its child, placed 5 to 8 sizes up. The
	 * constructor adds both to the world, and hide makes the bark face and the foliage fully
	 * transparent.
	 */
	class Conifer extends WWCylinder {
		WWSimpleShape foliage;

		public Conifer(float coniferSize) {
			setFixed(true);
			setMonolithic(true);
			setGroup(coniferGroup);
			setPhantom(true);
			setPenetratable(true);
			setCircleVertices(3);
			setSize(coniferSize, coniferSize, 6 * coniferSize);
			setTransparency(0, 1);
			setColor(3, new WWColor(0.5f, 0.25f, 0f));
			setTextureURL(3, "bark");
			addObject(this);

			foliage = new WWCylinder();
			foliage.setFixed(true);
			foliage.setCircleVertices(5);
			foliage.setMonolithic(true);
			foliage.setGroup(coniferFoliageGroup);
			foliage.setPhantom(true);
			foliage.setPenetratable(true);
			foliage.setColor(0, new WWColor(0f, 0.5f, 0f));
			foliage.setTextureURL(0, "grass");
			foliage.setTextureScaleX(0, 0.1f);
			foliage.setTextureScaleY(0, 0.1f);
			foliage.setSize(5 * coniferSize, 5 * coniferSize, 10 * coniferSize);
			foliage.setTaperX(1);
			foliage.setTaperY(1);
			foliage.setPosition(0, 0, FastMath.random(5, 8) * coniferSize);
			addObject(foliage);
			// The parent link is set after both shapes have been added to the world.
			foliage.setParent(this);
		}

		public void hide() {
			setTransparency(3, 1.0f);
			foliage.setTransparency(0, 1.0f);
		}
	}

}
