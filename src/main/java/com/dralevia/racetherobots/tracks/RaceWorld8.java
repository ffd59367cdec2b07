/*
 * Builds the "Cave" course with its own straight and curve pieces. makeGround levels the base
 * ground mesh. makeTrack lays the pieces and then covers them with a roof copied from the finished
 * ground. makeSky only sets the sun direction and ambient light. Each piece calls flattenGround
 * for the current cell, then adds an asphalt slab named "track" with a contender sensor and two
 * invisible crash walls, and finishes with moveForward, turnRight or turnLeft. gridx, gridy and
 * rotation are the cursor these steps share.
 */
package com.dralevia.racetherobots.tracks;

import com.dralevia.myworld.model.WWBox;
import com.dralevia.myworld.model.WWColor;
import com.dralevia.myworld.model.WWCylinder;
import com.dralevia.myworld.model.WWMesh;
import com.dralevia.myworld.model.WWVector;

public class RaceWorld8 extends BaseRaceWorld {
	
	/**
	 * Set at the end of makeTrack and null before that.
	 */
	WWMesh roof;

	public RaceWorld8(String saveWorldFileName, String avatarName) {
		super(saveWorldFileName, avatarName, 8);
		setName("Cave");
		leaderboardId = "Bt";

		setGravity(40);
		// startx lies one cell below startGridx*GRIDSIZE and starty is the negated row shifted up
		// half a cell; the finish goes 10 units further along x, just below z 0.
		float startx = startGridx * GRIDSIZE - GRIDSIZE;
		float starty = -GRIDSIZE * startGridy + GRIDSIZE / 2;
		finish.setPosition(new WWVector(10+startx, starty, -0.5f));
		MAX_LAPS = 3;
	}

	public void makeTrack() {
		makePowerup(2);
		makeStraight();
		makeStraight();
		makeLeftCurve();
		makeLeftCurve();
		makeRightCurve();
		makeRightCurve();
		makeLeftCurve();
		makeLeftCurve();
		makePowerup(3);
		makeStraight();
		makeStraight();
		makeLeftCurve();
		makeLeftCurve();
		makeRightCurve();
		makeRightCurve();
		makeLeftCurve();
		makeLeftCurve();
		
		// Add the roof, an upside-down mirror of the ground mesh.
		
		roof = new WWMesh();
		roof.setFixed(true);
		roof.shadowless = true;
		roof.setMeshSize(41, 41);
		roof.setTransparency(0, 1.0f);
		roof.setColor(1, new WWColor(0.5f, 0.5f, 0.5f));
		roof.setTextureURL(1, "stone_8190397");
		roof.setTextureScaleX(1, 0.1f);
		roof.setTextureScaleY(1, 0.1f);
		roof.setTransparency(1, 0.0f);
		roof.setPosition(new WWVector(GRIDSIZE, GRIDSIZE, 30));
		// A 180-degree turn about y puts the mesh upside down and also reverses x. That is why
		// each point is read from ground at 40-cx: roof point cx then lines up over the ground
		// point beneath it.
		roof.setRotation(0,180,0);
		roof.setSize(new WWVector(810, 810, 100));
		for (int cy = 0; cy <= 40; cy++) {
			for (int cx = 0; cx <= 40; cx++) {
				roof.setMeshPoint(cx, cy, ground.getMeshPoint(40-cx,cy));
			}
		}
		addObject(roof);



	}

	public void makeSky() {
		setSunDirection(new WWVector(0.1f, 0f, -1f));
		setAmbientLightIntensity(0.5f);
	}


	public void makeGround() {
		super.makeGround();
		ground.setTextureURL(1, "stone_8190397");
		ground.setTextureScaleX(1, 0.1f);
		ground.setTextureScaleY(1, 0.1f);
		ground.setTransparency(2, 1.0f);

		// flat ground with 40x40 tiles (overriding super)
		for (int cy = 0; cy <= 40; cy++) {
			for (int cx = 0; cx <= 40; cx++) {
				ground.setMeshPoint(cx, cy, 0.65f);
			}
		}
	}

	public void makeCurve(boolean right) {
		flattenGround(gridx, gridy, rotation, !right, right);

		float x = (GRIDSIZE * gridx);
		float y = (-GRIDSIZE * gridy);

		// The table works out to quadrant = (2 - rotation) mod 4 for right turns and (3 -
		// rotation) mod 4 for left turns. For example, at rotation 1 a right turn uses quadrant 1
		// and a left turn uses quadrant 2.
		int quadrant;
		if (right) {
			if (rotation == 0) {
				quadrant = 2;
			} else if (rotation == 1) {
				quadrant = 1;
			} else if (rotation == 2) {
				quadrant = 0;
			} else { // 3
				quadrant = 3;
			}
		} else {
			if (rotation == 0) {
				quadrant = 3;
			} else if (rotation == 1) {
				quadrant = 2;
			} else if (rotation == 2) {
				quadrant = 1;
			} else { // 3
				quadrant = 0;
			}
		}
		float cutoutStart;
		float cutoutEnd;
		// Quadrant q uses the cutout range q/4 to (q+1)/4 and shifts the centre. For q 1, GRIDSIZE
		// is added to y; for q 2, it is also taken from x; for q 3, it is only taken from x; q 0
		// keeps the base point.
		if (quadrant == 0) {
			cutoutStart = 0.0f;
			cutoutEnd = 0.25f;
		} else if (quadrant == 1) {
			cutoutStart = 0.25f;
			cutoutEnd = 0.5f;
			y += GRIDSIZE;
		} else if (quadrant == 2) {
			cutoutStart = 0.5f;
			cutoutEnd = 0.75f;
			x -= GRIDSIZE;
			y += GRIDSIZE;
		} else {
			cutoutStart = 0.75f;
			cutoutEnd = 1.0f;
			x -= GRIDSIZE;
		}
		WWCylinder curve1= new WWCylinder();
		curve1.shadowless = true;
		curve1.setCircleVertices(64);
		curve1.setName("track");
		curve1.setFixed(true);
		curve1.setMonolithic(true);
		curve1.noInsidePenetration = true;
		curve1.noOutsidePenetration =  true;
		curve1.noBottomPenetration =  true;
		curve1.setTextureURL(0, "asphalt");
		curve1.setSize(new WWVector(100, 100, 4));
		curve1.setPosition(new WWVector(x, y, -1.99f));
		curve1.setRotation(new WWVector(0, 0, 0));
		curve1.setCutoutStart(cutoutStart);
		curve1.setCutoutEnd(cutoutEnd);
		curve1.setHollow(0.6f);
		if (right) {
			// Curves pass the turn behaviour and half a cell to the sensor, where straights pass
			// rotation and 0.
			addContenderSensor(curve1, gridx, gridy, gridz, ContenderBehavior.CURVE_RIGHT, x, y, GRIDSIZE / 2);
		} else {
			addContenderSensor(curve1, gridx, gridy, gridz, ContenderBehavior.CURVE_LEFT, x, y, GRIDSIZE / 2);
		}
		addObject(curve1);

		// Both wall rings share the slab's centre and cutout. The inner ring blocks from inside
		// and the outer ring from outside, and both are invisible and carry CrashBehavior.
		WWCylinder wall1a= new WWCylinder();
		wall1a.setMonolithic(true);
		wall1a.noInsidePenetration = true;
		wall1a.noTopPenetration =  true;
		wall1a.noBottomPenetration =  true;
		wall1a.setSize(new WWVector(41.85f, 41.85f, 20f));
		wall1a.setPosition(new WWVector(x, y, 0f));
		wall1a.setRotation(new WWVector(0, 0, 0));
		wall1a.setCutoutStart(cutoutStart);
		wall1a.setCutoutEnd(cutoutEnd);
		wall1a.setHollow(0.88f);
		wall1a.setTransparency(0, 1.0f);
		wall1a.addBehavior(new CrashBehavior());
		addObject(wall1a);

		WWCylinder wall1b= new WWCylinder();
		wall1b.setMonolithic(true);
		wall1b.noOutsidePenetration =  true;
		wall1b.noTopPenetration =  true;
		wall1b.noBottomPenetration =  true;
		wall1b.setSize(new WWVector(121.85f, 121.85f, 20));
		wall1b.setPosition(new WWVector(x, y, 0));
		wall1b.setRotation(new WWVector(0, 0, 0));
		wall1b.setCutoutStart(cutoutStart);
		wall1b.setCutoutEnd(cutoutEnd);
		wall1b.setHollow(0.92f);
		wall1b.setTransparency(0, 1.0f);
		wall1b.addBehavior(new CrashBehavior());
		addObject(wall1b);

		// The turn comes last so every object above uses the rotation the curve started with.
		if (right)
			turnRight();
		else
			turnLeft();
	}

	public void makeStraight() {
		flattenGround(gridx, gridy, rotation, false, false);

		// Unlike curves, straights are centred half a cell back in x and half a cell up in y from
		// the cell's grid point.
		float x = (GRIDSIZE * gridx) - GRIDSIZE / 2;
		float y = (-GRIDSIZE * gridy) + GRIDSIZE / 2;
		WWBox straight1= new WWBox();
		straight1.shadowless = true;
		straight1.setName("track");
		straight1.setFixed(true);
		straight1.setMonolithic(true);
		straight1.noXPenetration = true;
		straight1.noYPenetration =  true;
		straight1.setTextureURL(0, "asphalt");
		straight1.setSize(new WWVector(82, 20, 4));
		straight1.setPosition(new WWVector(x, y, -1.99f));
		// Rotations 0 and 2 run along x; rotations 1 and 3 turn the 82 by 20 slab by 90 degrees so
		// it runs along y.
		if (rotation == 0 || rotation == 2)
			straight1.setRotation(new WWVector(0, 0, 0));
		else
			straight1.setRotation(new WWVector(0, 0, 90));
		addContenderSensor(straight1, gridx, gridy, gridz, rotation, x, y, 0f);
		addObject(straight1);

		WWBox wall1a= new WWBox();
		wall1a.setMonolithic(true);
		wall1a.noXPenetration = true;
		wall1a.noZPenetration =  true;
		wall1a.setSize(new WWVector(80.1f, 2, 20));
		// Each wall sits 20 units to one side of the centre line, across the slab's width, and
		// turns with it.
		if (rotation == 0 || rotation == 2) {
			wall1a.setPosition(new WWVector(x, 20+ y, 0));
		} else {
			wall1a.setRotation(new WWVector(0, 0, 90));
			wall1a.setPosition(new WWVector(20+ x, y, 0));
		}
		wall1a.setTransparency(0, 1.0f);
		wall1a.addBehavior(new CrashBehavior());
		addObject(wall1a);

		WWBox wall1b= new WWBox();
		wall1b.setMonolithic(true);
		wall1b.noXPenetration = true;
		wall1b.noZPenetration =  true;
		wall1b.setSize(new WWVector(80.1f, 2, 20));
		if (rotation == 0 || rotation == 2) {
			wall1b.setPosition(new WWVector(x, y-20, 0));
		} else {
			wall1b.setRotation(new WWVector(0, 0, 90));
			wall1b.setPosition(new WWVector(x- 20, y, 0));
		}
		wall1b.setTransparency(0, 1.0f);
		wall1b.addBehavior(new CrashBehavior());
		addObject(wall1b);

		moveForward();
	}

}
