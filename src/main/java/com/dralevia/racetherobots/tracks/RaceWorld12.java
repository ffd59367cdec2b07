/*
 * Builds the volcano world: a one-lap track that climbs a long run of up-ramps and then descends
 * through down-ramps, under a raised gravity of 20. makeGround shapes the mesh into a cone with a
 * hole at the peak, fills the crater with a glowing lava cylinder, adds a water layer, and stands
 * four lava sheets around the cone. flattenPoint replaces the base flattening without calling
 * super: it only ever lowers a mesh point, capping it at a height derived from gridz.
 */
package com.dralevia.racetherobots.tracks;

import com.dralevia.myworld.FastMath;
import com.dralevia.myworld.model.WWColor;
import com.dralevia.myworld.model.WWCylinder;
import com.dralevia.myworld.model.WWSimpleShape;
import com.dralevia.myworld.model.WWTranslucency;
import com.dralevia.myworld.model.WWVector;

public class RaceWorld12 extends BaseRaceWorld {

	public RaceWorld12(String saveWorldFileName, String avatarName) {
		super(saveWorldFileName, avatarName, 12, 1, -6);
		setName("Volcano");
		// The sky's x size of 3000 is smaller than its other two sides.
		sky.setSize(3000.0f, 10000.0f, 10000.0f);
		leaderboardId = "eC";
		MAX_LAPS = 1;
		setGravity(20f);
	}

	@Override
	public void makeTrack() {
		// The climb uses 21 up-ramps, the descent 20 down-ramps, and the one ramp up after the
		// long straight near the end is the only rise on the way down.
		trackNumber = 12;
		// Start - 0,0,0
		makeStraight();
		makeLeftCurve();
		makeLeftCurve();
		makeStraight();
		makePowerup(2);
		makeStraight();
		makeRightCurve();
		makeRampUp();
		makeRampUp();
		makeRampUp();
		makePowerup(1);
		makeRampUp();
		makeRampUp();
		makeRightCurve();
		makePowerup(2);
		makeRampUp();
		makeRampUp();
		makeRampUp();
		makeRampUp();
		makeRightCurve();
		makeRampUp();
		makePowerup(2);
		makeRampUp();
		makeRampUp(); // top
		makeRightCurve();
		makeRampUp();
		makeRampUp();
		makeRampUp();
		makeRightCurve();
		makeRampUp();
		makeRampUp();
		makeRightCurve();
		makeRightCurve(); // Big Curve up
		makePowerup(3);
		makeStraight();
		makeLeftCurve();
		makeStraight();
		makeLeftCurve();
		makeStraight();
		makeLeftCurve();
		makePowerup(3);
		makeStraight();
		makeRampUp();
		makeLeftCurve();
		makeRampDown();
		makeRampDown();
		makeLeftCurve();
		makeRampDown();
		makeRampDown();
		makeRampDown();
		makeLeftCurve();
		makeRampDown();
		makeRampDown();
		makeRampDown();
		makeLeftCurve();
		makeRampDown();
		makeRampDown();
		makeRampDown();
		makeRampDown();
		makeLeftCurve();
		makeRampDown();
		makePowerup(2);
		makeRampDown();
		makeRampDown();
		makeRampDown();
		makeRampDown();
		makeRampDown();
		makeLeftCurve();
		makePowerup(1);
		makeStraight();
	}

	@Override
	public void makeGround() {
		super.makeGround();
		ground.setSize(new WWVector(810.0f, 810.0f, 475.0f));
		ground.setColor(0, new WWColor(0x804040));
		WWColor lavaColor = new WWColor(1.0f, 0.25f, 0.0f);

		for (int cx = 0; cx < 42; cx++) {
			for (int cy = 0; cy < 42; cy++) {
				// Height falls linearly with distance from (21.25, 20.25) once past a flat top of
				// radius 6: at (0, 20) the distance is about 21.25, so f = 15.25 / 25 = 0.61 and
				// the height is 0.39; at (0, 0) the distance is about 29.35, so the height is
				// about 0.07.
				float f = FastMath.max(0.0f, ((float) Math.sqrt((cx - 21.25f) * (cx - 21.25f) + (cy - 20.25f) * (cy - 20.25f)) - 6.0f)) / 25.0f;
				ground.setMeshPoint(cx, cy, 1.0f - f);
			}
		}
		// Only the nine cells in the 3 by 3 block around (22, 22) are closer than 2; the diagonal
		// ones are at about 1.41. Setting them to 0 cuts the crater hole, and this must follow the
		// cone loop so it is not overwritten.
		for (int cx = 20; cx <= 24; cx++) {
			for (int cy = 20; cy <= 24; cy++) {
				if ((float) Math.sqrt((cx - 22) * (cx - 22) + (cy - 22) * (cy - 22)) < 2.0f) {
					ground.setMeshPoint(cx, cy, 0.0f);
				}
			}
		}

		// A phantom, full-bright cylinder 160 by 160 by 230 at (80, 80, 120) shows as lava inside
		// the crater without blocking anything.
		WWSimpleShape craterLava = new WWCylinder();
		craterLava.setSize(160, 160, 230);
		craterLava.setPhantom(true);
		craterLava.setColor(0, lavaColor);
		craterLava.setFullBright(0, true);
		craterLava.setPosition(80, 80, 120);
		addObject(craterLava);

		// The same water layer as the underwater track, but with density 1.0 and friction 0.1 in
		// place of 0.01 and 0.02.
		WWTranslucency water = new WWTranslucency();
		water.setName("water");
		water.setPenetratable(true);
		water.setInsideLayerDensity(0.25f);
		water.setPosition(new WWVector(0.0f, 0.0f, -30.0f));
		water.setSize(new WWVector(10000.0f, 10000.0f, 50.0f));
		water.setSolid(false);
		water.setDensity(1.0f);
		water.setFriction(0.1f);
		water.setImpactSound("water");
		water.setSlidingSound("movingWater");
		water.setInsideColor(0x202040);
		water.setInsideTransparency(0.7f);
		water.setColor(0, new WWColor(0x8080F0));
		water.setColor(1, new WWColor(0xA0A0F0));
		water.setTransparency(1, 0.1f);
		water.setTextureURL(1, "water");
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
		addObject(water);

		// A cylinder only 0.1 deep, rotated 90 degrees about y, so its flat faces stand upright;
		// face 0 is hidden and faces 1 and 2 carry lava textures that spin in opposite directions
		// (-30 and 30).
		WWSimpleShape geiserLava1 = new WWCylinder();
		geiserLava1.setPhantom(true);
		geiserLava1.setPenetratable(true);
		geiserLava1.setTransparency(0, 1.0f);
		geiserLava1.setTransparency(1, 0.1f);
		geiserLava1.setTextureURL(1, "lava");
		geiserLava1.setTextureAMomentum(1, -30);
		geiserLava1.setFullBright(1, true);
		geiserLava1.setTransparency(2, 0.1f);
		geiserLava1.setTextureURL(2, "lava");
		geiserLava1.setTextureAMomentum(2, 30);
		geiserLava1.setFullBright(2, true);
		geiserLava1.setSize(800, 400, 0.1f);
		geiserLava1.setPosition(120, 220, 0);
		geiserLava1.setRotation(0, 90, 0);
		addObject(geiserLava1);

		// The same sheet rotated about x instead and sized 400 by 800, so it stands at right
		// angles to the first.
		WWSimpleShape geiserLava2 = new WWCylinder();
		geiserLava2.setPhantom(true);
		geiserLava2.setPenetratable(true);
		geiserLava2.setTransparency(0, 1.0f);
		geiserLava2.setTransparency(1, 0.1f);
		geiserLava2.setTextureURL(1, "lava");
		geiserLava2.setTextureAMomentum(1, -30);
		geiserLava2.setFullBright(1, true);
		geiserLava2.setTransparency(2, 0.1f);
		geiserLava2.setTextureURL(2, "lava");
		geiserLava2.setTextureAMomentum(2, 30);
		geiserLava2.setFullBright(2, true);
		geiserLava2.setSize(400, 800, 0.1f);
		geiserLava2.setPosition(220, 120, 0);
		geiserLava2.setRotation(90, 0, 0);
		addObject(geiserLava2);

		// Mirrors the first sheet at y 20 instead of 220, with the texture spins swapped.
		WWSimpleShape geiserLava3 = new WWCylinder();
		geiserLava3.setPhantom(true);
		geiserLava3.setPenetratable(true);
		geiserLava3.setTransparency(0, 1.0f);
		geiserLava3.setTransparency(1, 0.1f);
		geiserLava3.setTextureURL(1, "lava");
		geiserLava3.setTextureAMomentum(1, 30);
		geiserLava3.setFullBright(1, true);
		geiserLava3.setTransparency(2, 0.1f);
		geiserLava3.setTextureURL(2, "lava");
		geiserLava3.setTextureAMomentum(2, -30);
		geiserLava3.setFullBright(2, true);
		geiserLava3.setSize(800, 400, 0.1f);
		geiserLava3.setPosition(120, 20, 0);
		geiserLava3.setRotation(0, 90, 0);
		addObject(geiserLava3);

		// Mirrors the second sheet at x 20 instead of 220, with the texture spins swapped.
		WWSimpleShape geiserLava4 = new WWCylinder();
		geiserLava4.setPhantom(true);
		geiserLava4.setPenetratable(true);
		geiserLava4.setTransparency(0, 1.0f);
		geiserLava4.setTransparency(1, 0.1f);
		geiserLava4.setTextureURL(1, "lava");
		geiserLava4.setTextureAMomentum(1, 30);
		geiserLava4.setFullBright(1, true);
		geiserLava4.setTransparency(2, 0.1f);
		geiserLava4.setTextureURL(2, "lava");
		geiserLava4.setTextureAMomentum(2, -30);
		geiserLava4.setFullBright(2, true);
		geiserLava4.setSize(400, 800, 0.1f);
		geiserLava4.setPosition(20, 120, 0);
		geiserLava4.setRotation(90, 0, 0);
		addObject(geiserLava4);
	}

	@Override
	public void flattenPoint(int x, int y) {
		// Maps track indices to mesh cells with y flipped: x = 0, y = 0 gives cell (14, 19).
		int cellx = x + 14;
		int celly = 19 - y;
		
		if (ground != null) {
			// Cells outside the mesh throw ArrayIndexOutOfBoundsException, which is caught and
			// ignored, so such points are skipped.
			try {
				// The new height is min(p, 0.5 + gridz / 34), so a point is lowered but never
				// raised; at gridz 17 the cap is 1.0.
				float p = ground.getMeshPoint(cellx, celly);
				// level the point (more or less) to allow placement of objects
				ground.setMeshPoint(cellx, celly, FastMath.min(p, 0.5f + gridz / 34.0f));
			}
			catch (ArrayIndexOutOfBoundsException e) {
			}
		}

	}
}
