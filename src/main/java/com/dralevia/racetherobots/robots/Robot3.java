/*
 * Builds the robot named "R2" from a textured body, an ungrouped face-textured head, two box arms
 * and a single antenna on the head, all white. It has no speed-driven animation; instead, a timer
 * behavior on the head alternates between idle pauses and short spins to a random side by setting
 * the head's angular momentum. A Car3 is built around the robot last.
 */
package com.dralevia.racetherobots.robots;

import com.dralevia.myworld.model.WWBehavior;
import com.dralevia.myworld.model.WWBox;
import com.dralevia.myworld.model.WWColor;
import com.dralevia.myworld.model.WWCylinder;
import com.dralevia.myworld.model.WWSimpleShape;
import com.dralevia.myworld.model.WWSphere;
import com.dralevia.myworld.model.WWVector;
import com.dralevia.racetherobots.cars.Car3;
import com.dralevia.racetherobots.tracks.BaseRaceWorld;

public class Robot3 extends BaseRobot {

	public Robot3(BaseRaceWorld world) {
		super(world);

		setName("R2");

		WWColor robotColor = new WWColor(1, 1, 1);

		WWSimpleShape body = new WWCylinder();
		body.setFixed(true);
		body.setSize(new WWVector(.75f, .75f, .7f));
		body.setPosition(0, 0, .1f);
		body.setMonolithic(true);
		body.setPhantom(true);
		body.setColor(0, robotColor);
		body.setTextureURL(3, "robot3body");
		body.setParent(avatarId);
		world.addObject(body);

		// no neck
		WWSimpleShape head = new WWSphere();
		head.setGluedToParent(false);
		head.setSize(.72f, .72f, .72f);
		head.setRotation(0, 0, 0);
		head.setPosition(0, 0, .41f);
		head.setColor(0, robotColor);
		head.setTextureURL(3, "robot3face");
		head.setPhantom(true);
		head.setParent(body.getId());
		world.addObject(head);

		// alternates between idle pauses and short random head turns
		WWBehavior headBehavior = new WWBehavior() {
			// Holds which phase the timer is in: false during an idle pause, true while the head
			// is spinning.
			boolean headTurning = false;

			@Override
			public boolean timerEvent() {
				// A spin ends by zeroing the head's angular momentum and then waiting
				// (int)(r*5000+1000) ticks, where r is from Math.random(), giving 1000 to 5999;
				// for r=0.5 that is 3500.
				if (headTurning) {
					head.setAMomentum(new WWVector(0, 0, 0));
					headTurning = false;
					setTimer((int) ((Math.random() * 5000.0) + 1000.0));
				} else {
					// The direction is 90 or -90 on Z with about even odds, and the spin lasts 250
					// to 1249 ticks before the next event stops it.
					head.setAMomentum(new WWVector(0, 0, Math.random() > .5 ? 90 : -90));
					headTurning = true;
					setTimer((int) ((Math.random() * 1000.0) + 250.0));
				}
				return true;
			}
		};
		head.addBehavior(headBehavior);
		// This first timer of 1000 starts the cycle; after that, each timerEvent sets the next
		// timer itself, so the head keeps alternating without further calls.
		headBehavior.setTimer(1000);

		WWSimpleShape arm1 = new WWBox();
		arm1.setFixed(true);
		arm1.setSize(new WWVector(.25f, .25f, .4f));
		arm1.setPosition(-.3f, 0, 0);
		arm1.setMonolithic(true);
		arm1.setPhantom(true);
		arm1.setColor(0, robotColor);
		world.addObject(arm1);
		arm1.setParent(body.getId());

		WWSimpleShape arm2 = new WWBox();
		arm2.setFixed(true);
		arm2.setSize(new WWVector(.25f, .25f, .4f));
		arm2.setPosition(.3f, 0, 0);
		arm2.setMonolithic(true);
		arm2.setPhantom(true);
		arm2.setColor(0, robotColor);
		world.addObject(arm2);
		arm2.setParent(body.getId());

		// no eyes

		WWCylinder ant1 = new WWCylinder();
		ant1.setFixed(true);
		ant1.setSize(new WWVector(.05f, .05f, .8f));
		ant1.setPosition(0, 0, 0);
		ant1.setRotation(0, 30, 0);
		ant1.setMonolithic(true);
		ant1.setPhantom(true);
		ant1.setColor(0, robotColor);
		world.addObject(ant1);
		// Attached to the head, so the antenna turns along with each head spin.
		ant1.setParent(head.getId());

		new Car3().makeCar(world, this, new WWColor(0xe0e0e0));

	}

}
