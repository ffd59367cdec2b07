/*
 * Builds the robot named "Andy" as a tree of phantom shapes under the physical avatar: body with
 * neck and head, head with eyes and antennae, and body with shoulders carrying arms. Three
 * animation behaviors then bend those parts: one from current speed and Z angular momentum, and
 * two that run for a fixed span after showVictory or turnHead. Those two methods only stamp the
 * current world time (and direction) into fields, and the behaviors compare world time against
 * those stamps whenever they are asked for a rotation. A Car1 is built around the robot last.
 */
package com.dralevia.racetherobots.robots;

import com.dralevia.myworld.model.WWAnimation;
import com.dralevia.myworld.model.WWBehavior;
import com.dralevia.myworld.model.WWColor;
import com.dralevia.myworld.model.WWCylinder;
import com.dralevia.myworld.model.WWObject;
import com.dralevia.myworld.model.WWSimpleShape;
import com.dralevia.myworld.model.WWSphere;
import com.dralevia.myworld.model.WWVector;
import com.dralevia.racetherobots.cars.Car1;
import com.dralevia.racetherobots.tracks.BaseRaceWorld;

public class Robot1 extends BaseRobot {

	/**
	 * Both start stamps begin far in the past so their windows are closed before the first
	 * trigger; at world time 0, deltaTime is 100000, well beyond the 2500 and 750 limits.
	 */
	private long victoryAnimationStartTime = -100000;
	private long headTurnStartTime = -100000;
	/**
	 * Read by headTurnBehavior only while the head-turn window is open.
	 */
	private boolean headTurnRight;

	public Robot1(final BaseRaceWorld world) {
		super(world);

		setName("Andy");

		WWColor robotColor = new WWColor(.6f, .75f, .2f);
		float shininess = .25f;

		WWSimpleShape body = new WWCylinder();
		body.setPhantom(true);
		body.setMonolithic(true);
		body.setColor(0, robotColor);
		body.setShininess(0, shininess);
		body.setSize(new WWVector(.75f, .75f, .7f));
		body.setPosition(0, 0, .05f);
		body.setParent(avatarId);
		world.addObject(body);

		WWSimpleShape neck = new WWSphere();
		neck.setPhantom(true);
		neck.setPenetratable(true);
		neck.setSize(.7f, .7f, .4f);
		neck.setPosition(0, 0, .36f);
		world.addObject(neck);
		neck.setParent(body);

		WWSimpleShape head = new WWSphere();
		head.setCircleVertices(32);
		head.setPhantom(true);
		head.setPenetratable(true);
		head.setColor(0, robotColor);
		head.setShininess(0, shininess);
		head.setSize(.75f, .75f, .75f);
		head.setCutoutStart(0);
		head.setCutoutEnd(.5f);
		head.setParent(body);
		head.setRotation(0, -90, 0);
		head.setPosition(0, 0, .38f);
		world.addObject(head);

		WWSimpleShape eye1 = new WWSphere();
		eye1.setCircleVertices(25);
		eye1.setFixed(true);
		eye1.setPhantom(true);
		eye1.setMonolithic(true);
		eye1.setShininess(0, .9f);
		eye1.setSize(.21f, .21f, .21f);
		eye1.setPosition(-.16f, -.19f, .14f);
		eye1.setParent(head);
		world.addObject(eye1);

		WWSimpleShape eye2 = new WWSphere();
		eye2.setCircleVertices(25);
		eye2.setFixed(true);
		eye2.setPhantom(true);
		eye2.setMonolithic(true);
		eye2.setShininess(0, .9f);
		eye2.setSize(.21f, .21f, .21f);
		eye2.setPosition(-.16f, -.19f, -.14f);
		eye2.setParent(head);
		world.addObject(eye2);

		WWCylinder ant1 = new WWCylinder();
		ant1.setFixed(true);
		ant1.setMonolithic(true);
		ant1.setPhantom(true);
		ant1.setColor(0, robotColor);
		ant1.setShininess(0, shininess);
		ant1.setSize(new WWVector(.05f, .05f, 1));
		ant1.setPosition(0, 0, 0);
		ant1.setRotation(0, 120, 0);
		world.addObject(ant1);
		ant1.setParent(head);

		WWCylinder ant2 = new WWCylinder();
		ant2.setFixed(true);
		ant2.setMonolithic(true);
		ant2.setPhantom(true);
		ant2.setColor(0, robotColor);
		ant2.setShininess(0, shininess);
		ant2.setSize(new WWVector(.05f, .05f, 1));
		ant2.setPosition(0, 0, 0);
		ant2.setRotation(0, 60, 0);
		world.addObject(ant2);
		ant2.setParent(head);

		// The shoulders are final because the animation classes below compare the queried object
		// against them by reference.
		final WWSphere shoulder1 = new WWSphere();
		shoulder1.setMonolithic(true);
		shoulder1.setPhantom(true);
		shoulder1.setColor(0, robotColor);
		shoulder1.setShininess(0, shininess);
		shoulder1.setSize(new WWVector(.25f, .25f, .25f));
		shoulder1.setPosition(-.4f, 0, .3f);
		world.addObject(shoulder1);
		shoulder1.setParent(body);

		WWCylinder arm1 = new WWCylinder();
		arm1.setFixed(true);
		arm1.setMonolithic(true);
		arm1.setPhantom(true);
		arm1.setColor(0, robotColor);
		arm1.setShininess(0, shininess);
		arm1.setSize(new WWVector(.25f, .25f, .5f));
		arm1.setPosition(0, 0, -.25f);
		world.addObject(arm1);
		arm1.setParent(shoulder1);

		final WWSphere shoulder2 = new WWSphere();
		shoulder2.setMonolithic(true);
		shoulder2.setPhantom(true);
		shoulder2.setColor(0, robotColor);
		shoulder2.setShininess(0, shininess);
		shoulder2.setSize(new WWVector(.25f, .25f, .25f));
		shoulder2.setPosition(.4f, 0, .3f);
		world.addObject(shoulder2);
		shoulder2.setParent(body);

		WWCylinder arm2 = new WWCylinder();
		arm2.setFixed(true);
		arm2.setMonolithic(true);
		arm2.setPhantom(true);
		arm2.setColor(0, robotColor);
		arm2.setShininess(0, shininess);
		arm2.setSize(new WWVector(.25f, .25f, .5f));
		arm2.setPosition(0, 0, -.25f);
		world.addObject(arm2);
		arm2.setParent(shoulder2);

		// Adds speed-driven offsets on top of each part's rotation: with speed 10 and Z momentum
		// 30, shoulder1 gains (60, 0, -25) and shoulder2 gains (80, 0, 25). The body tilts -5 on X
		// and the head gains (5, 0, 20), so the arms spread apart when turning and the head leans
		// into the turn.
		WWBehavior avatarBehavior = new WWAnimation() {
			@Override
			public void getAnimatedPosition(WWObject object, WWVector position, long time) {
			}

			@Override
			public void getAnimatedRotation(WWObject object, WWVector rotation, long time) {
				float velocity = getVelocity().length();
				float amomentum = getAMomentum().z;
				if (object == shoulder1) {
					// At speed 1 or below the shoulders get no offset and the arms stay in their
					// built pose.
					if (velocity > 1) {
						rotation.add(60 + velocity - amomentum / 3, 0, -25);
					}
				} else if (object == shoulder2) {
					if (velocity > 1) {
						rotation.add(60 + velocity + amomentum / 3, 0, 25);
					}
				} else if (object == body) {
					rotation.add(-velocity / 2, 0, 0);
				} else if (object == head) {
					rotation.add(velocity / 2, 0, amomentum / 1.5f);
				}
			}
		};
		this.addBehavior(avatarBehavior);

		WWBehavior victoryBehavior = new WWAnimation() {
			@Override
			public void getAnimatedPosition(WWObject object, WWVector position, long time) {
			}

			@Override
			public void getAnimatedRotation(WWObject object, WWVector rotation, long time) {
				// Uses set, not add, so while the window is open the shoulders, body and head are
				// forced to fixed poses and any rotation already in the vector is discarded. The
				// window is open only when deltaTime is strictly above 0 and below 2500.
				long deltaTime = Robot1.this.world.getWorldTime() - victoryAnimationStartTime;
				if (deltaTime > 0 && deltaTime < 2500) {
					if (object == shoulder1) {
						rotation.set(180, 0, 0);
					} else if (object == shoulder2) {
						rotation.set(180, 0, 0);
					} else if (object == body) {
						rotation.set(0, 0, 0);
					} else if (object == head) {
						rotation.set(30, -90, 0);
					}
				}
			}
		};
		this.addBehavior(victoryBehavior);

		WWBehavior headTurnBehavior = new WWAnimation() {
			@Override
			public void getAnimatedPosition(WWObject object, WWVector position, long time) {
			}

			@Override
			public void getAnimatedRotation(WWObject object, WWVector rotation, long time) {
				long deltaTime = Robot1.this.world.getWorldTime() - headTurnStartTime;
				// Only the head is affected, for deltaTime between 1 and 749; a right turn
				// subtracts 45 on Z and a left turn adds 45.
				if (deltaTime > 0 && deltaTime < 750 && (object == head)) {
					rotation.add(0, 0, headTurnRight ? -45 : 45);
				}
			}
		};
		this.addBehavior(headTurnBehavior);

		new Car1().makeCar(world, this, new WWColor(0xe00000));

	}

	@Override
	public void showVictory() {
		// Calling again while the pose is showing restarts the 2500 window from the new time.
		victoryAnimationStartTime = world.getWorldTime();
	}

	@Override
	public void turnHead(boolean right) {
		// A second call inside the 750 window restarts it and can reverse the direction
		// immediately.
		headTurnStartTime = world.getWorldTime();
		headTurnRight = right;
	}

}
