/*
 * Builds a cave-themed customizable race world with a level stone floor, a stone roof that copies
 * the floor's heights, and straight and curved track pieces. Each piece method places an asphalt
 * track object with a contender sensor and two invisible crash walls at the current gridx, gridy
 * and rotation. Only after that does it call the move or turn method. The roof is added only
 * outside customize mode, and only after super.makeTrack() has run.
 */
package com.dralevia.racetherobots.tracks;

import com.dralevia.myworld.model.WWAction;
import com.dralevia.myworld.model.WWBox;
import com.dralevia.myworld.model.WWColor;
import com.dralevia.myworld.model.WWCylinder;
import com.dralevia.myworld.model.WWMesh;
import com.dralevia.myworld.model.WWVector;

public class RaceWorld16 extends CustomizableRaceWorld {

	public RaceWorld16(String saveWorldFileName, String avatarName) {
		super(saveWorldFileName, avatarName, 16);

		setGravity(40f);

		setName("Custom Caves");

		// startx is one GRIDSIZE short of startGridx * GRIDSIZE, and starty is half a cell above
		// the negated startGridy row, the same y sign convention the piece methods use. The finish
		// then sits 10 units further along x at z -0.5.
		float startx = (startGridx * GRIDSIZE) - GRIDSIZE;
		float starty = (-startGridy * GRIDSIZE) + GRIDSIZE / 2;
		finish.setPosition(new WWVector(startx + 10f, starty, -.5f));

		this.customizeAvatarActions = new WWAction[] {new StraightAction(), new LeftCurveAction(), new RightCurveAction(), new BridgeAction()};
	}

	public void makeTrack() {
		super.makeTrack();
		// Building the roof after super.makeTrack() means it copies the ground heights as they
		// stand once the track has been laid.
		if (!clientModel.isCustomizeMode()) {
			WWMesh roof = new WWMesh();
			roof.shadowless = true;
			roof.setMeshSize(41, 41);
			// Layer 0 is fully transparent, so only the grey, stone-textured layer 1 is seen.
			roof.setTransparency(0, 1f);
			roof.setColor(1, new WWColor(.5f, .5f, .5f));
			roof.setTextureURL(1, "stone_8190397");
			roof.setTextureScaleX(1, .1f);
			roof.setTextureScaleY(1, .1f);
			roof.setTransparency(1, 0);
			roof.setPosition(new WWVector(GRIDSIZE, GRIDSIZE, 30f));
			// A 180° turn about Y turns the mesh upside down and reverses its x axis. That is why
			// the copy below reads column 40 - cx: roof column 0 takes floor column 40.
			roof.setRotation(0, 180f, 0);
			roof.setSize(new WWVector(810f, 810f, 100f));
			// The roof mesh is 41 by 41, so both indices run 0..40 inclusive.
			for (int cy = 0; cy <= 40; cy++) {
				for (int cx = 0; cx <= 40; cx++) {
					roof.setMeshPoint(cx, cy, ground.getMeshPoint(40 - cx, cy));
				}
			}
			addObject(roof);
		}
	}

	public void makeSky() {
		setSunDirection(new WWVector(.1f, 0, -1));
		setAmbientLightIntensity(.5f);
	}

	public void makeGround() {
		super.makeGround();
		ground.setTextureURL(1, "stone_8190397");
		ground.setTextureScaleX(1, .1f);
		ground.setTextureScaleY(1, .1f);
		// All 41 × 41 points get the same height, .65, giving a level floor before any track piece
		// is built.
		for (int cy = 0; cy <= 40; cy++) {
			for (int cx = 0; cx <= 40; cx++) {
				ground.setMeshPoint(cx, cy, .65f);
			}
		}
	}

	public void makeCurve(boolean right) {

		flattenGround(gridx, gridy, rotation, !right, right);

		// Create the track
		float x = GRIDSIZE * gridx;
		float y = -GRIDSIZE * gridy;
		// Right turns map rotation r to quadrant (2 - r) mod 4, and left turns map it to (3 - r)
		// mod 4. Any rotation other than 0, 1 or 2 takes the last branch. For example, a right
		// turn at rotation 0 gives quadrant 2.
		int quadrant;
		if (right) {
			if (rotation == 0) {
				quadrant = 2;
			} else if (rotation == 1) {
				quadrant = 1;
			} else if (rotation == 2) {
				quadrant = 0;
			} else {
				quadrant = 3;
			}
		} else {
			if (rotation == 0) {
				quadrant = 3;
			} else if (rotation == 1) {
				quadrant = 2;
			} else if (rotation == 2) {
				quadrant = 1;
			} else {
				quadrant = 0;
			}
		}
		// Quadrant q keeps the arc from q/4 to (q+1)/4 of the circle. The centre moves one
		// GRIDSIZE in -x for quadrants 2 and 3 and one GRIDSIZE in +y for quadrants 1 and 2.
		// Quadrant 2, for example, keeps 0.50–0.75 centred at (x - GRIDSIZE, y + GRIDSIZE).
		float cutoutStart;
		float cutoutEnd;
		if (quadrant == 0) {
			cutoutStart = 0.00f;
			cutoutEnd = 0.25f;
		} else if (quadrant == 1) {
			cutoutStart = 0.25f;
			cutoutEnd = 0.50f;
			y += GRIDSIZE;
		} else if (quadrant == 2) {
			cutoutStart = 0.50f;
			cutoutEnd = 0.75f;
			x -= GRIDSIZE;
			y += GRIDSIZE;
		} else {
			cutoutStart = 0.75f;
			cutoutEnd = 1.00f;
			x -= GRIDSIZE;
		}

		WWCylinder curve1 = new WWCylinder();
		curve1.shadowless = true;
		curve1.setCircleVertices(64);
		curve1.setName("track");
		curve1.setFixed(true);
		curve1.setMonolithic(true);
		curve1.noInsidePenetration = true;
		curve1.noOutsidePenetration = true;
		curve1.noBottomPenetration = true;
		curve1.setTextureURL(0, "asphalt");
		curve1.setSize(new WWVector(100, 100, 4));
		curve1.setPosition(new WWVector(x, y, -1.99f));
		curve1.setRotation(new WWVector(0, 0, 0));
		curve1.setCutoutStart(cutoutStart);
		curve1.setCutoutEnd(cutoutEnd);
		curve1.setHollow(.6f);
		// Curves pass a curve direction and GRIDSIZE / 2, where straights pass their rotation and
		// 0.
		if (right) {
			addContenderSensor(curve1, gridx, gridy, gridz, ContenderBehavior.CURVE_RIGHT, x, y, GRIDSIZE / 2);
		} else {
			addContenderSensor(curve1, gridx, gridy, gridz, ContenderBehavior.CURVE_LEFT, x, y, GRIDSIZE / 2);
		}
		this.addObject(curve1);

		// Both walls share the track's centre and cutout quarter. The smaller ring blocks from its
		// inside and the larger blocks from its outside; both are invisible and carry
		// CrashBehavior.
		WWCylinder wall1a = new WWCylinder();
		wall1a.setMonolithic(true);
		wall1a.noInsidePenetration = true;
		wall1a.noTopPenetration = true;
		wall1a.noBottomPenetration = true;
		wall1a.setSize(new WWVector(41.85f, 41.85f, 20f));
		wall1a.setPosition(new WWVector(x, y, 0f));
		wall1a.setRotation(new WWVector(0, 0, 0));
		wall1a.setCutoutStart(cutoutStart);
		wall1a.setCutoutEnd(cutoutEnd);
		wall1a.setHollow(.88f);
		wall1a.setTransparency(0, 1f);
		wall1a.addBehavior(new CrashBehavior());
		this.addObject(wall1a);

		WWCylinder wall1b = new WWCylinder();
		wall1b.setMonolithic(true);
		wall1b.noOutsidePenetration = true;
		wall1b.noTopPenetration = true;
		wall1b.noBottomPenetration = true;
		wall1b.setSize(new WWVector(121.85f, 121.85f, 20f));
		wall1b.setPosition(new WWVector(x, y, 0f));
		wall1b.setRotation(new WWVector(0, 0, 0));
		wall1b.setCutoutStart(cutoutStart);
		wall1b.setCutoutEnd(cutoutEnd);
		wall1b.setHollow(.92f);
		wall1b.setTransparency(0, 1f);
		wall1b.addBehavior(new CrashBehavior());
		this.addObject(wall1b);

		// The turn is called last so that none of the placement above sees any change it makes to
		// gridx, gridy or rotation.
		if (right) {
			turnRight();
		} else {
			turnLeft();
		}

	}

	public void makeStraight() {

		flattenGround(gridx, gridy, rotation, false, false);

		// Create the track
		float x = GRIDSIZE * gridx - GRIDSIZE / 2;
		// x, y is the cell centre, half a GRIDSIZE in from the corner a curve uses. For example,
		// gridx 3 and gridy 2 give (2.5·GRIDSIZE, -1.5·GRIDSIZE).
		float y = -GRIDSIZE * gridy + GRIDSIZE / 2;

		WWBox straight1 = new WWBox();
		straight1.shadowless = true;
		straight1.setName("track");
		straight1.setFixed(true);
		straight1.setMonolithic(true);
		straight1.noXPenetration = true;
		straight1.noYPenetration = true;
		straight1.setTextureURL(0, "asphalt");
		straight1.setSize(new WWVector(82f, 20f, 4f));
		straight1.setPosition(new WWVector(x, y, -1.99f));
		// At rotation 0 or 2 the 82-long box runs along x; at any other rotation it is turned 90°
		// to run along y.
		if (rotation == 0 || rotation == 2) {
			straight1.setRotation(new WWVector(0, 0, 0));
		} else {
			straight1.setRotation(new WWVector(0, 0, 90));
		}
		this.addContenderSensor(straight1, gridx, gridy, gridz, rotation, x, y, 0f);
		this.addObject(straight1);

		WWBox wall1a = new WWBox();
		wall1a.setMonolithic(true);
		wall1a.noXPenetration = true;
		wall1a.noZPenetration = true;
		wall1a.setSize(new WWVector(80.1f, 2f, 10f));
		// The side walls sit 20 units either side of the centreline at z 12. They are offset in y
		// for an x-running piece and in x for a y-running one.
		if (rotation == 0 || rotation == 2) {
			wall1a.setPosition(new WWVector(x, 20f + y, 12f));
		} else {
			wall1a.setRotation(new WWVector(0, 0, 90));
			wall1a.setPosition(new WWVector(20f + x, y, 12f));
		}
		wall1a.setTransparency(0, 1f);
		wall1a.addBehavior(new CrashBehavior());
		this.addObject(wall1a);

		WWBox wall1b = new WWBox();
		wall1b.setMonolithic(true);
		wall1b.noXPenetration = true;
		wall1b.noZPenetration = true;
		wall1b.setSize(new WWVector(80.1f, 2f, 10f));
		if (rotation == 0 || rotation == 2) {
			wall1b.setPosition(new WWVector(x, y - 20f, 12f));
		} else {
			wall1b.setRotation(new WWVector(0, 0, 90));
			wall1b.setPosition(new WWVector(x - 20f, y, 12f));
		}
		wall1b.setTransparency(0, 1f);
		wall1b.addBehavior(new CrashBehavior());
		this.addObject(wall1b);

		// As with the curves, the move comes last so that all placement above uses this piece's
		// cell.
		moveForward();

	}

}
