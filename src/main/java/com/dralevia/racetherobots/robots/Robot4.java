/*
 * Builds a grey, tapered robot out of cylinders and brings its pose to life with a timer. The
 * torso hangs from the avatar object, and the other parts hang from the torso or the head through
 * the ids that world.addObject returns. Because of this, a parent must be added before any part
 * that names it. A behavior on the avatar runs every 100 ms. It reads the avatar's speed, tilts
 * the torso and head by that amount, and raises or lowers both arms. Last of all, a car is built
 * for the robot.
 */
package com.dralevia.racetherobots.robots;

import com.dralevia.myworld.model.WWBehavior;
import com.dralevia.myworld.model.WWColor;
import com.dralevia.myworld.model.WWCylinder;
import com.dralevia.myworld.model.WWSimpleShape;
import com.dralevia.myworld.model.WWVector;
import com.dralevia.racetherobots.cars.Car4;
import com.dralevia.racetherobots.tracks.BaseRaceWorld;

/**
 * An avatar sorta like a Moai stone carving. He wears a tophat,
 * has powerful fists, and little rocket boosters.
 */
public class Robot4 extends BaseRobot {

	public Robot4(BaseRaceWorld world) {
		super(world);
		this.setName("Jaianto");
		float robotShiny = 0.5F;
		WWColor robotColor = new WWColor(.6f, .6f, .6f);
		WWSimpleShape robotBody;
		// body and upper body --------------------------------------
		robotBody = new WWCylinder();
		// robotBody is reassigned for each later part, so body keeps a handle on the torso for the
		// timer behavior to tilt.
		WWSimpleShape body = robotBody;
		robotBody.setGluedToParent(false);
		robotBody.setMonolithic(true);
		robotBody.setPhantom(true);
		robotBody.setColor(0, robotColor);
		robotBody.setShininess(0, robotShiny);
		robotBody.setSize(new WWVector(.6f, .4f, .8f));
		robotBody.setRotation(0f, 0f, 0f);
		robotBody.setTaperX(-0.2f);
		robotBody.setTaperY(-0.2f);
		robotBody.setParent(avatarId);
		// The neck, head, tanks and arms pass this id to setParent, so the torso has to be added
		// before them.
		int bodyId = world.addObject(robotBody);

		// head
		robotBody = new WWCylinder();
		// Keeps the head shape after robotBody moves on, so the behavior can counter-tilt it.
		WWSimpleShape head = robotBody;
		robotBody.setGluedToParent(false);
		robotBody.setColor(0, robotColor);
		// Only side index 3 gets the face texture; the other sides keep the plain grey colour.
		robotBody.setTextureURL(3, "robot4face");
		robotBody.setShininess(0, robotShiny);
		robotBody.setSize(0.2f, 0.3f, 0.4f);
		robotBody.setTaperX(-0.2f);
		robotBody.setPhantom(true);
		robotBody.setParent(bodyId);
		robotBody.setPosition(0f, 0f, 0.65f);
		// The hat uses headId as its parent, so the head must be added first.
		int headId = world.addObject(robotBody);

		// neck
		robotBody = new WWCylinder();
		robotBody.setMonolithic(true);
		robotBody.setColor(0, robotColor);
		robotBody.setShininess(0, robotShiny);
		robotBody.setSize(0.2f, 0.2f, 0.3f);
		robotBody.setPhantom(true);
		robotBody.setParent(bodyId);
		robotBody.setPosition(0f, 0f, 0.5f);
		world.addObject(robotBody);

		// hat
		robotBody = new WWCylinder();
		robotBody.setFixed(true);
		robotBody.setColor(0, robotColor);
		robotBody.setTextureURL(3, "robot4hat");
		robotBody.setTextureURL(9, "robot4hat");
		robotBody.setShininess(0, robotShiny);
		robotBody.setSize(.6f, 0.6f, .3f);
		robotBody.setTaperX(0.4f);
		robotBody.setTaperY(0.4f);
		robotBody.setCutoutStart(0f);
		// The cutout runs from 0 to 0.5, so only part of the tapered cylinder is drawn.
		robotBody.setCutoutEnd(0.5f);
		robotBody.setRotation(0f, 0f, 90f);
		robotBody.setPhantom(true);
		robotBody.setParent(headId);
		robotBody.setPosition(0f, 0f, .05f);
		world.addObject(robotBody);

		// tank
		WWSimpleShape tank1 = new WWCylinder();
		tank1.setFixed(true);
		tank1.setMonolithic(true);
		tank1.setPhantom(true);
		tank1.setColor(0, robotColor);
		tank1.setShininess(0, robotShiny);
		tank1.setSize(new WWVector(0.15f, 0.15f, 0.35f));
		// The two tanks mirror each other at x -0.1 and 0.1, behind the torso at y 0.3.
		tank1.setPosition(-0.1f, 0.3f, 0.2f);
		world.addObject(tank1);
		tank1.setParent(bodyId);
		WWSimpleShape tank2 = new WWCylinder();
		tank2.setFixed(true);
		tank2.setMonolithic(true);
		tank2.setPhantom(true);
		tank2.setColor(0, robotColor);
		tank2.setShininess(0, robotShiny);
		tank2.setSize(new WWVector(0.15f, 0.15f, 0.35f));
		tank2.setPosition(0.1f, 0.3f, 0.2f);
		world.addObject(tank2);
		tank2.setParent(bodyId);

		WWSimpleShape arm1 = new WWCylinder();
		arm1.setGluedToParent(false);
		arm1.setMonolithic(true);
		arm1.setPhantom(true);
		arm1.setColor(0, robotColor);
		arm1.setShininess(0, robotShiny);
		arm1.setSize(new WWVector(.25f, .25f, .5f));
		arm1.setPosition(-0.4f, 0f, 0.2f);
		world.addObject(arm1);
		arm1.setParent(bodyId);
		WWSimpleShape arm2 = new WWCylinder();
		arm2.setGluedToParent(false);
		arm2.setMonolithic(true);
		arm2.setPhantom(true);
		arm2.setColor(0, robotColor);
		arm2.setShininess(0, robotShiny);
		arm2.setSize(new WWVector(.25f, .25f, .5f));
		arm2.setPosition(0.4f, 0f, 0.2f);
		world.addObject(arm2);
		arm2.setParent(bodyId);

		// add a behavior to lean the body and head with speed,
		// and to raise the arms while moving.
		WWBehavior avatarBehavior = new WWBehavior() {
			@Override
			public boolean timerEvent() {
				float velocity = Robot4.this.getVelocity().length();
				// Above a speed of 0.25 the arms rise. At speed 2, for example, their x rotation
				// becomes -88 degrees and they move to y -0.25, z 0.35. At or below 0.25 they go
				// back to the starting rotation and position set above.
				if (velocity > .25) {
					arm1.setRotation(-90f + velocity, 0f, 0f);
					arm1.setPosition(-0.4f, -0.25f, 0.35f);
					arm2.setRotation(-90f + velocity, 0f, 0f);
					arm2.setPosition(0.4f, -0.25f, 0.35f);
				} else {
					arm1.setRotation(0f, 0f, 0f);
					arm1.setPosition(-0.4f, 0f, 0.2f);
					arm2.setRotation(0f, 0f, 0f);
					arm2.setPosition(0.4f, 0f, 0.2f);
				}
				// The torso tilts by minus the speed in degrees and the head by plus the speed. At
				// speed 5 the torso gets -5 and the head 5.
				body.setRotation(-velocity, 0f, 0f);
				head.setRotation(velocity, 0f, 0f);
				// Each event schedules the next one 100 ms later, so the pose keeps following the
				// speed.
				setTimer(100);
				return true;
			}
		};
		this.addBehavior(avatarBehavior);
		// Arms the first event; without it the behavior would not start.
		avatarBehavior.setTimer(100);

		// add a car for this robot, and color it light gray
		new Car4().makeCar(world, this, new WWColor(0xe0f0f0));

	}

}
