/*
 * Builds a yellow box-shaped robot with a neck, eyes, arms and hands, and gives its head an idle
 * motion. The body, head and neck hang directly from the avatar object. The eyes hang from the
 * head's id, the arms from the body shape, and the hands from the arms. A behavior on the head
 * switches between two phases. In the turning phase it sets a random angular momentum, and in the
 * pausing phase it sets the momentum back to zero. Each phase ends with a random timer. Finally a
 * red car is built.
 */
package com.dralevia.racetherobots.robots;

import com.dralevia.myworld.model.WWBehavior;
import com.dralevia.myworld.model.WWBox;
import com.dralevia.myworld.model.WWColor;
import com.dralevia.myworld.model.WWCylinder;
import com.dralevia.myworld.model.WWSimpleShape;
import com.dralevia.myworld.model.WWVector;
import com.dralevia.racetherobots.cars.Car5;
import com.dralevia.racetherobots.tracks.BaseRaceWorld;

public class Robot5 extends BaseRobot {
	
	public Robot5(final BaseRaceWorld world) {
		super(world);
		this.setName("Wally");
		final WWColor robotColor = new WWColor(1, 1, 0.5f);
		WWSimpleShape body = new WWBox();
		body.setFixed(true);
		body.setMonolithic(true);
		body.setPhantom(true);
		body.setColor(0, robotColor);
		body.setTextureURL(0, "robot5skin");
		body.setTextureURL(5, "robot5body");
		body.setSize(new WWVector(.6f, .6f, .6f));
		// The body is parented by id to the avatar rather than to another part.
		body.setParent(avatarId);
		world.addObject(body);

		// head
		WWSimpleShape head = new WWBox();
		head.setGluedToParent(false);
		head.setColor(0, robotColor);
		head.setTextureURL(0, "robot5skin");
		head.setSize(0.2f, 0.29f, 0.1f);
		head.setPhantom(true);
		// The head is a child of the avatar, not of the neck, so the neck turning does not move
		// it.
		head.setParent(avatarId);
		head.setRotation(0f, 0f, 0f);
		head.setPosition(0f, 0f, 0.5f);
		// The eyes use this id as their parent, so they turn with the head's momentum.
		final int headId = world.addObject(head);

		// turns the head in random bursts, then pauses
		WWBehavior headBehavior = new WWBehavior() {
			// True while the head is spinning; each timer event flips it, so turning and pausing
			// phases alternate.
			boolean headTurning = false;

			@Override
			public boolean timerEvent() {
				// Ends a turn by setting the angular momentum to zero. The pause then lasts 1000
				// to 6000 ms; a random draw of 0.5, for example, gives 3500 ms.
				if (headTurning) {
					head.setAMomentum(new WWVector(0, 0, 0));
					headTurning = false;
					setTimer((int) (Math.random() * 5000 + 1000));
				} else {
					// Once the head's x rotation goes past 30 degrees, the x momentum becomes
					// negative (0 to -45), which tips it back. Otherwise it is positive (0 to 45).
					// The z momentum is 90 or -90 with even odds.
					if (head.getRotation(world.getWorldTime()).x > 30) {
						head.setAMomentum(new WWVector((float) (-Math.random() * 45), 0,
								Math.random() > 0.5 ? 90 : -90));
					} else {
						head.setAMomentum(new WWVector((float) (Math.random() * 45), 0,
								Math.random() > 0.5 ? 90 : -90));
					}
					headTurning = true;
					// A turn lasts 250 to 1250 ms before the next event stops it.
					setTimer((int) (Math.random() * 1000 + 250));
				}
				return true;
			}
		};
		head.addBehavior(headBehavior);
		// The first turn starts one second after the robot is built.
		headBehavior.setTimer(1000);

		// eyes
		WWSimpleShape eye1 = new WWCylinder();
		eye1.setFixed(true);
		eye1.setColor(0, robotColor);
		eye1.setTextureURL(0, "robot5skin");
		eye1.setTextureURL(1, "robot5face");
		eye1.setSize(0.2f, 0.15f, 0.3f);
		eye1.setPhantom(true);
		eye1.setParent(headId);
		eye1.setRotation(-90f, 0f, 0f);
		eye1.setPosition(-0.1f, 0f, -0.05f);
		world.addObject(eye1);

		WWSimpleShape eye2 = new WWCylinder();
		eye2.setFixed(true);
		eye2.setColor(0, robotColor);
		eye2.setTextureURL(0, "robot5skin");
		eye2.setTextureURL(1, "robot5face");
		eye2.setSize(0.2f, 0.15f, 0.3f);
		eye2.setPhantom(true);
		eye2.setParent(headId);
		eye2.setRotation(-90f, 0f, 0f);
		eye2.setPosition(0.1f, 0f, -0.05f);
		world.addObject(eye2);

		// neck
		WWSimpleShape neck = new WWCylinder();
		neck.setMonolithic(true);
		neck.setColor(0, robotColor);
		neck.setTextureURL(0, "robot5skin");
		neck.setSize(0.05f, 0.05f, 0.35f);
		neck.setPhantom(true);
		neck.setParent(avatarId);
		neck.setRotation(0f, 0f, 0f);
		neck.setPosition(0f, 0f, 0.3f);
		world.addObject(neck);

		// arms
		WWSimpleShape arm1 = new WWBox();
		arm1.setFixed(true);
		arm1.setMonolithic(true);
		arm1.setPhantom(true);
		arm1.setColor(0, robotColor);
		arm1.setTextureURL(0, "robot5skin");
		arm1.setTextureURL(6, "robot5arm");
		arm1.setSize(new WWVector(.05f, .31f, .08f));
		arm1.setPosition(-0.28f, 0.38f, 0.2f);
		arm1.setRotation(0f, 0f, 20f);
		world.addObject(arm1);
		// Here the parent is given as the body object rather than an id; both arms hang from the
		// body.
		arm1.setParent(body);

		WWSimpleShape arm2 = new WWBox();
		arm2.setFixed(true);
		arm2.setMonolithic(true);
		arm2.setPhantom(true);
		arm2.setColor(0, robotColor);
		arm2.setTextureURL(0, "robot5skin");
		arm2.setTextureURL(4, "robot5arm");
		arm2.setSize(new WWVector(.05f, .31f, .08f));
		arm2.setPosition(0.28f, 0.38f, 0.2f);
		arm2.setRotation(0f, 0f, -20f);
		world.addObject(arm2);
		arm2.setParent(body);

		// hands
		WWSimpleShape hand1 = new WWBox();
		hand1.setFixed(true);
		hand1.setMonolithic(true);
		hand1.setPhantom(true);
		hand1.setColor(0, new WWColor(.3f, .3f, .3f));
		hand1.setSize(.04f, .07f, .15f);
		hand1.setTaperX(.5f);
		hand1.setPosition(0.05f, .23f, 0f);
		hand1.setRotation(90f, 0f, 45f);
		world.addObject(hand1);
		// Each hand is parented to its arm, so it takes on that arm's 20-degree z rotation on top
		// of its own 45 degrees.
		hand1.setParent(arm1);

		WWSimpleShape hand2 = new WWBox();
		hand2.setFixed(true);
		hand2.setMonolithic(true);
		hand2.setPhantom(true);
		hand2.setColor(0, new WWColor(.3f, .3f, .3f));
		hand2.setSize(.04f, .07f, .15f);
		hand2.setTaperX(.5f);
		hand2.setPosition(-0.05f, .23f, 0f);
		hand2.setRotation(90f, 0f, -45f);
		world.addObject(hand2);
		hand2.setParent(arm2);

		// add a car for this robot, and color it red
		new Car5().makeCar(world, this, new WWColor(0xe00000));

	}

}
