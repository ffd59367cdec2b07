/*
 * Builds the fixed Desert track: a sand floor with ten random dunes, 100 random cacti, fog, and a
 * hard-coded piece sequence raced over 3 laps. The cacti are created in makeGround, and
 * flattenPoint later hides and moves any that lie near a flattened point, so makeGround must run
 * before flattenPoint.
 */
package com.dralevia.racetherobots.tracks;

import com.dralevia.myworld.FastMath;
import com.dralevia.myworld.model.WWColor;
import com.dralevia.myworld.model.WWCylinder;
import com.dralevia.myworld.model.WWObject;
import com.dralevia.myworld.model.WWSimpleShape;
import com.dralevia.myworld.model.WWTorus;
import com.dralevia.myworld.model.WWVector;

public class RaceWorld2 extends BaseRaceWorld {

	final static int NPLANTS = 100;

	WWObject[] plants;

	public RaceWorld2(String saveWorldFileName, String avatarName) {
		super(saveWorldFileName, avatarName, 2);

		setName("Desert");

		leaderboardId = "0Q";

		MAX_LAPS = 3;
	}

	public void makeSky() {
		setFogDensity(.15f);
	}

	public void makeTrack() {
		trackNumber = 2;

		// Pieces are laid in call order: 6 straights, 5 left curves and 1 right curve. That is a
		// net four left turns, so the heading ends where it began. Stands and powerups are placed
		// between the pieces.
		makeStraight();
		makeRightStand(1, 0, 0);
		makeStraight();
		makeRightStand(2, 0, 0);
		makePowerup(3);
		makeStraight();
		makeLeftCurve();
		makeStraight();
		makeLeftCurve();
		makePowerup(3);
		makeStraight();
		makeLeftCurve();
		makeRightCurve();
		makeStraight();
		makeLeftCurve();
		makeLeftCurve();
	}

	public void makeGround() {
		super.makeGround();

		ground.setTextureURL(1, "sand");
		ground.setTextureScale(1, .1f, .1f);
		float h = .65f;
		// Each of the 10 dunes raises a 3 × 3 block around (cx, cy) plus the four points two steps
		// away along each axis. cx and cy come from (int) random(2.0, 37.9), so they fall in 2..37
		// and the ±2 neighbours stay within 0..39; cx = 2, for example, reaches column 0.
		for (int i = 0; i < 10; i++) {
			int cx = (int) (FastMath.random(2.0f, 37.9f));
			int cy = (int) (FastMath.random(2.0f, 37.9f));
			ground.raiseMeshPoint(cx - 1, cy - 1, h);
			ground.raiseMeshPoint(cx - 1, cy, h);
			ground.raiseMeshPoint(cx - 1, cy + 1, h);
			ground.raiseMeshPoint(cx, cy - 1, h);
			ground.raiseMeshPoint(cx, cy, h);
			ground.raiseMeshPoint(cx, cy + 1, h);
			ground.raiseMeshPoint(cx + 1, cy - 1, h);
			ground.raiseMeshPoint(cx + 1, cy, h);
			ground.raiseMeshPoint(cx + 1, cy + 1, h);
			ground.raiseMeshPoint(cx - 2, cy, h);
			ground.raiseMeshPoint(cx + 2, cy, h);
			ground.raiseMeshPoint(cx, cy - 2, h);
			ground.raiseMeshPoint(cx, cy + 2, h);
		}

		plants = new WWObject[NPLANTS];
		for (int i = 0; i < NPLANTS; i++) {
			plants[i] = makePlant();
		}
	}

	WWObject makePlant() {
		float cactusSize = FastMath.random(.25f, 3.25f, .5f);
		WWObject plant = new Cactus(cactusSize);
		// The height is drawn between 1 and 3 times the cactus size.
		plant.setPosition(FastMath.random(-320f, 320f), FastMath.random(-320f, 320f), FastMath.random(1f * cactusSize, 3f * cactusSize));
		plant.setRotation(0, 0, FastMath.random(0f, 90f));
		return plant;
	}

	public void flattenPoint(int x, int y) {
		super.flattenPoint(x, y);
		float gx = GRIDSIZE * x / 4f - GRIDSIZE / 2;
		float gy = -GRIDSIZE * y / 4f + GRIDSIZE / 2;
		for (int i = 0; i < NPLANTS; i++) {
			WWObject plant = plants[i];
			WWVector p = plant.getPosition();
			// Cacti within 20 units of the point on both axes are hidden and moved out to between
			// 320 and 400 along each axis. They keep the sign of their old coordinates, so they
			// stay on the same side.
			if (p.x >= gx - 20f && p.x <= gx + 20f && p.y >= gy - 20f && p.y <= gy + 20f) {
				((Cactus) plant).hide();
				plant.setPosition(FastMath.sign(p.x)*FastMath.random(320f, 400f), FastMath.sign(p.y)*FastMath.random(320f, 400f), p.z);
			}
		}
	}

	class Cactus extends WWCylinder {

		WWSimpleShape elbows;

		public Cactus(float cactusSize) {
			WWColor cactusColor = new WWColor(0, 1, 0);
			setFixed(true);
			setMonolithic(true);
			setPhantom(true);
			// The trunk is a three-sided cylinder six times as tall as it is wide. The elbows are
			// half a torus (cutoutEnd .5), stood on edge by the 90° turn about Y and parented to
			// the trunk.
			setCircleVertices(3);
			setSize(cactusSize, cactusSize, 6f * cactusSize);
			setColor(0, cactusColor);
			addObject(this);

			elbows = new WWTorus();
			elbows.setCircleVertices(4);
			elbows.setFixed(true);
			elbows.setMonolithic(true);
			elbows.setPhantom(true);
			elbows.setColor(0, cactusColor);
			elbows.setSize(4f * cactusSize, 4f * cactusSize, cactusSize);
			elbows.setPosition(0, 0, FastMath.random(-.5f, 3f) * cactusSize);
			elbows.setRotation(0, 90, 0);
			elbows.setCutoutEnd(.5f);
			addObject(elbows);
			elbows.setParent(this);
		}

		/**
		 * Makes layer 0 of both the trunk and the elbows fully transparent; neither is removed
		 * from the world.
		 */
		public void hide() {
			setTransparency(0, 1);
			elbows.setTransparency(0, 1f);
		}

	}

}
