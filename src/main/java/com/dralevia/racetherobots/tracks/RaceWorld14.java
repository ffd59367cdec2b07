/*
 * Builds a customizable forest world: it tints and textures the ground, adds 1000 small random
 * bumps, then places 250 redwood plants in one shared group. makeGround must finish before
 * flattenPoint, which reads the plants array. flattenPoint hides any plant near a flattened track
 * cell and takes it out of that group.
 */
package com.dralevia.racetherobots.tracks;

import com.dralevia.myworld.FastMath;
import com.dralevia.myworld.model.WWColor;
import com.dralevia.myworld.model.WWCylinder;
import com.dralevia.myworld.model.WWObject;
import com.dralevia.myworld.model.WWPlant;
import com.dralevia.myworld.model.WWSimpleShape;
import com.dralevia.myworld.model.WWVector;

public class RaceWorld14 extends CustomizableRaceWorld {
	
	int coniferGroup;
	int coniferFoliageGroup;
	
	static final int NPLANTS = 250;
	WWObject[] plants;
	
	public RaceWorld14(String saveWorldFileName, String avatarName) {
		super(saveWorldFileName, avatarName, 14);
		setName("Custom Forest");
	}
	
	@Override
	public void makeGround() {
		super.makeGround();
		
		ground.setColor(1, new WWColor(0x70C060));
		ground.setTextureURL(1, "forestfloor");
		ground.setTextureScale(1, 0.01f, 0.01f);
		ground.setShininess(1, 0.1f);
		// Each bump adds d = 0.03 to its centre, 0.015 to the four side neighbours and 0.01 to the
		// four diagonals; bumps that overlap add up.
		float d = 0.03f;
		for (int i = 0; i < 1000; i++) {
			// Centres run from 1 to 39, so neighbours stay within cells 0 to 40.
			int cx = (int) FastMath.random(1, 39.9f);
			int cy = (int) FastMath.random(1, 39.9f);
			float l = ground.getMeshPoint(cx, cy);
			ground.setMeshPoint(cx, cy, l + d);
			l = ground.getMeshPoint(cx - 1, cy);
			ground.setMeshPoint(cx - 1, cy, l + d / 2.0f);
			l = ground.getMeshPoint(cx, cy - 1);
			ground.setMeshPoint(cx, cy - 1, l + d / 2.0f);
			l = ground.getMeshPoint(cx + 1, cy);
			ground.setMeshPoint(cx + 1, cy, l + d / 2.0f);
			l = ground.getMeshPoint(cx, cy + 1);
			ground.setMeshPoint(cx, cy + 1, l + d / 2.0f);
			l = ground.getMeshPoint(cx - 1, cy - 1);
			ground.setMeshPoint(cx - 1, cy - 1, l + d / 3.0f);
			l = ground.getMeshPoint(cx + 1, cy - 1);
			ground.setMeshPoint(cx + 1, cy - 1, l + d / 3.0f);
			l = ground.getMeshPoint(cx + 1, cy + 1);
			ground.setMeshPoint(cx + 1, cy + 1, l + d / 3.0f);
			l = ground.getMeshPoint(cx - 1, cy + 1);
			ground.setMeshPoint(cx - 1, cy + 1, l + d / 3.0f);
		}

		// The group is taken before makePlant runs, because each plant reads coniferGroup when it
		// is created.
		coniferGroup = getNextGroup();
		plants = new WWObject[NPLANTS];
		for (int i = 0; i < NPLANTS; i++) {
			plants[i] = makePlant();
		}
	}
	
	WWObject makePlant() {
		// The size scales the plant as 3s by 3s by 10s and sets a random z between s and 3s; for s
		// = 10 the plant is 30 by 30 by 100 at z 10 to 30.
		float coniferSize = FastMath.random(5, 20.0f, 2.0f);
		WWPlant plant = new WWPlant(3 * coniferSize, 3 * coniferSize, 10 * coniferSize);
		plant.setGroup(coniferGroup);
		plant.setFixed(true);
		plant.setTextureURL(0, "redwood");
		plant.setMonolithic(true);
		plant.setFullBright(0, true);
		// Simple rendering uses alpha testing on face 0, while full rendering marks the face as
		// slightly transparent (0.01).
		if (clientModel.isSimpleRendering()) {
			plant.setTextureAlphaTest(0, true);
		} else {
			plant.setTransparency(0, 0.01f);
		}
		plant.setPosition(FastMath.random(-320, 360), FastMath.random(-320, 320), FastMath.random(1 * coniferSize, 3 * coniferSize));
		plant.setRotation(0, 0, FastMath.random(0, 90));
		addObject(plant);
		return plant;
	}
	
	@Override
	public void flattenPoint(int x, int y) {
		super.flattenPoint(x, y);
		float gx = GRIDSIZE * x / 4 - GRIDSIZE / 2;
		float gy = -GRIDSIZE * y / 4 + GRIDSIZE / 2;
		for (int i = 0; i < NPLANTS; i++) {
			WWObject plant = plants[i];
			WWVector p = plant.getPosition();
			if (p.x >= gx - 40f / 3 && p.x <= gx + 40f / 3 && p.y >= gy - 40f / 3 && p.y <= gy + 40f / 3) {
				// The plant becomes fully transparent and moves to group 0, leaving coniferGroup.
				plant.setTransparency(0, 1.0f);
				plant.setGroup(0);
			}
		}
	}
	
	/**
	 * A trunk cylinder that carries a tapered foliage cylinder; the foliage is set at a random
	 * height of 5 to 8 times the size, then attached as its child.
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
			setTransparency(0, 1.0f);
			setColor(3, new WWColor(0.5f, 0.25f, 0.0f));
			setTextureURL(3, "bark");
			addObject(this);

			foliage = new WWCylinder();
			foliage.setFixed(true);
			foliage.setCircleVertices(5);
			foliage.setMonolithic(true);
			foliage.setGroup(coniferFoliageGroup);
			foliage.setPhantom(true);
			foliage.setPenetratable(true);
			foliage.setColor(0, new WWColor(0.0f, 0.5f, 0.0f));
			foliage.setTextureURL(0, "grass");
			foliage.setTextureScaleX(0, 0.1f);
			foliage.setTextureScaleY(0, 0.1f);
			foliage.setSize(5 * coniferSize, 5 * coniferSize, 10 * coniferSize);
			foliage.setTaperX(1.0f);
			foliage.setTaperY(1.0f);
			foliage.setPosition(0, 0, FastMath.random(5, 8) * coniferSize);
			addObject(foliage);
			foliage.setParent(this);
		}

		/**
		 * Hides the trunk's face 3 and the foliage's face 0 together.
		 */
		public void hide() {
			setTransparency(3, 1.0f);
			foliage.setTransparency(0, 1.0f);
		}
	}

}
