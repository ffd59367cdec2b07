/*
 * Builds the robot named "Robbie" from phantom shapes attached to the physical avatar. The
 * shoulders and the tapered, face-textured head hang directly from the avatar, and each shoulder
 * chains to an arm and then a hand. A textured lightning sphere rides on the left shoulder, and
 * the head carries two torus antennae that are given their own fixed angular momentum. A single
 * animation behavior jitters the lightning texture and tilts the shoulders and head from speed and
 * Z angular momentum. The showVictory and turnHead hooks are not overridden, and a Car2 is built
 * around the robot last.
 */
package com.dralevia.racetherobots.robots;

import com.dralevia.myworld.FastMath;
import com.dralevia.myworld.model.WWAnimation;
import com.dralevia.myworld.model.WWBehavior;
import com.dralevia.myworld.model.WWColor;
import com.dralevia.myworld.model.WWCylinder;
import com.dralevia.myworld.model.WWObject;
import com.dralevia.myworld.model.WWSimpleShape;
import com.dralevia.myworld.model.WWSphere;
import com.dralevia.myworld.model.WWTorus;
import com.dralevia.myworld.model.WWVector;
import com.dralevia.racetherobots.cars.Car2;
import com.dralevia.racetherobots.tracks.BaseRaceWorld;

public class Robot2 extends BaseRobot {

	public Robot2(BaseRaceWorld world) {
		super(world);

		setName("Robbie");

		WWColor robotColor = new WWColor(.35f, .35f, .35f);
		float robotShiny = .25f;

		WWSimpleShape body = new WWCylinder();
		body.setMonolithic(true);
		body.setPhantom(true);
		body.setColor(0, robotColor);
		body.setShininess(0, robotShiny);
		body.setSize(new WWVector(.75f, .75f, .8f));
		body.setParent(avatarId);
		world.addObject(body);

		// The shoulders are parented to the avatar rather than to the body, so rotating them in
		// the animation moves the arm and hand chained below each one without moving the body.
		WWSimpleShape leftShoulder = new WWSphere();
		leftShoulder.setMonolithic(true);
		leftShoulder.setPhantom(true);
		leftShoulder.setColor(0, robotColor);
		leftShoulder.setShininess(0, robotShiny);
		leftShoulder.setSize(new WWVector(.25f, .25f, .25f));
		leftShoulder.setPosition(-.3f, -.1f, .2f);
		world.addObject(leftShoulder);
		leftShoulder.setParent(avatarId);

		WWSimpleShape rightShoulder = new WWSphere();
		rightShoulder.setMonolithic(true);
		rightShoulder.setPhantom(true);
		rightShoulder.setColor(0, robotColor);
		rightShoulder.setShininess(0, robotShiny);
		rightShoulder.setSize(new WWVector(.25f, .25f, .25f));
		rightShoulder.setPosition(.3f, -.1f, .2f);
		world.addObject(rightShoulder);
		rightShoulder.setParent(avatarId);

		WWSimpleShape leftArm = new WWCylinder();
		leftArm.setFixed(true);
		leftArm.setMonolithic(true);
		leftArm.setPhantom(true);
		leftArm.setColor(0, robotColor);
		leftArm.setShininess(0, robotShiny);
		leftArm.setSize(.2f, .2f, .25f);
		leftArm.setRotation(90, 0, 0);
		leftArm.setPosition(0, -.125f, 0);
		world.addObject(leftArm);
		leftArm.setParent(leftShoulder);

		WWSimpleShape rightArm = new WWCylinder();
		rightArm.setFixed(true);
		rightArm.setMonolithic(true);
		rightArm.setPhantom(true);
		rightArm.setColor(0, robotColor);
		rightArm.setShininess(0, robotShiny);
		rightArm.setSize(.2f, .2f, .25f);
		rightArm.setRotation(90, 0, 0);
		rightArm.setPosition(0, -.125f, 0);
		world.addObject(rightArm);
		rightArm.setParent(rightShoulder);

		// Hands are children of the arms, placed along each arm's length, so they follow every
		// shoulder rotation.
		WWSimpleShape leftHand = new WWCylinder();
		leftHand.setFixed(true);
		leftHand.setMonolithic(true);
		leftHand.setPhantom(true);
		leftHand.setColor(0, robotColor);
		leftHand.setShininess(0, robotShiny);
		leftHand.setSize(.2f, .2f, .05f);
		leftHand.setCutoutEnd(.5f);
		leftHand.setHollow(.5f);
		leftHand.setRotation(90, -90, 90);
		leftHand.setPosition(0, 0, -.195f);
		world.addObject(leftHand);
		leftHand.setParent(leftArm);

		WWSimpleShape rightHand = new WWCylinder();
		rightHand.setFixed(true);
		rightHand.setMonolithic(true);
		rightHand.setPhantom(true);
		rightHand.setColor(0, robotColor);
		rightHand.setShininess(0, robotShiny);
		rightHand.setSize(.2f, .2f, .05f);
		rightHand.setCutoutEnd(.5f);
		rightHand.setHollow(.5f);
		rightHand.setRotation(90, -90, 90);
		rightHand.setPosition(0, 0, -.195f);
		world.addObject(rightHand);
		rightHand.setParent(rightArm);

		// Final so the animation below can both identify it by reference and change its texture
		// offset; it is parented to the left shoulder and swings with it.
		final WWSimpleShape lightning = new WWSphere();
		lightning.setPhantom(true);
		lightning.setMonolithic(true);
		lightning.setTextureURL(0, "lightning");
		lightning.setTransparency(0, .01f);
		lightning.setFullBright(0, true);
		lightning.setHollow(.99f);
		lightning.setSize(.6f, .3f, .25f);
		lightning.setPosition(.3f, -.3f, 0);
		world.addObject(lightning);
		lightning.setParent(leftShoulder);

		WWSimpleShape head = new WWSphere();
		// Only face 3 gets the texture, transparency and shininess; the head's other faces keep
		// their defaults, unlike the other parts, which set face 0.
		head.setTextureURL(3, "robot2face");
		head.setTransparency(3, .125f);
		head.setShininess(3, .9f);
		head.setSize(.9f, .9f, .9f);
		head.setRotation(0, 0, 0);
		head.setPosition(0, 0, .6f);
		head.setTaperX(.5f);
		head.setTaperY(.5f);
		head.setPhantom(true);
		head.setParent(avatarId);
		world.addObject(head);

		WWSimpleShape ant1 = new WWTorus();
		ant1.setMonolithic(true);
		ant1.setPhantom(true);
		ant1.setColor(0, robotColor);
		ant1.setShininess(0, robotShiny);
		ant1.setSize(new WWVector(.25f, .25f, .05f));
		ant1.setPosition(-.3f, 0, .15f);
		ant1.setRotation(0, 90, 0);
		// The two tori get angular momentum on different axes (X for ant1, Y for ant2), so they
		// spin independently of each other.
		ant1.setAMomentum(new WWVector(90, 0, 0));
		world.addObject(ant1);
		ant1.setParent(head);

		WWSimpleShape ant2 = new WWTorus();
		ant2.setMonolithic(true);
		ant2.setPhantom(true);
		ant2.setColor(0, robotColor);
		ant2.setShininess(0, robotShiny);
		ant2.setSize(new WWVector(.25f, .25f, .05f));
		ant2.setPosition(.3f, 0, .15f);
		ant2.setRotation(0, 90, 90);
		ant2.setAMomentum(new WWVector(0, 90, 0));
		world.addObject(ant2);
		ant2.setParent(head);

		WWBehavior avatarBehavior = new WWAnimation() {
			@Override
			public void getAnimatedPosition(WWObject object, WWVector position, long time) {
				// The position vector is left unchanged; this hook is used only to move the
				// lightning texture to a random X offset between 0 and 5 each time a position is
				// requested.
				if (object == lightning) {
					lightning.setTextureOffsetX(0, FastMath.random(0.0f, 5.0f));
				}
			}

			@Override
			public void getAnimatedRotation(WWObject object, WWVector rotation, long time) {
				// Unlike Andy, there is no forward swing term; only turning shows. With speed 5
				// and Z momentum 30, the left shoulder gains (-10, 0, -25), the right (10, 0, 25)
				// and the head (0, 0, 15).
				float velocity = getVelocity().length();
				float amomentum = getAMomentum().z;
				if (object == leftShoulder) {
					// At speed 1 or below the shoulders keep their built pose, but the head still
					// follows the angular momentum.
					if (velocity > 1) {
						rotation.add(-amomentum / 3, 0, -25);
					}
				} else if (object == rightShoulder) {
					if (velocity > 1) {
						rotation.add(amomentum / 3, 0, 25);
					}
				} else if (object == head) {
					rotation.add(0, 0, amomentum / 2);
				}
			}
		};
		this.addBehavior(avatarBehavior);

		new Car2().makeCar(world, this, new WWColor(0x808080));

	}

}
