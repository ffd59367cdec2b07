/*
 * Powerup that fires a spinning bolt from the avatar to slow the first other robot it hits.
 * throwBolt is a three-sided tapered cylinder holding the collision behavior and the motion;
 * throwBolt2, turned 90 degrees and parented to it, completes the shape. Both stay transparent and
 * phantom until doit shows and launches them and starts a timer; a hit or the timer calls
 * hideBolt, and the timer also clears the robot's hit flag.
 */
package com.dralevia.racetherobots.powerups;

import com.dralevia.myworld.android.AndroidClientModel;
import com.dralevia.myworld.model.WWBehavior;
import com.dralevia.myworld.model.WWColor;
import com.dralevia.myworld.model.WWCylinder;
import com.dralevia.myworld.model.WWObject;
import com.dralevia.myworld.model.WWSimpleShape;
import com.dralevia.myworld.model.WWVector;
import com.dralevia.racetherobots.robots.BaseRobot;
import com.dralevia.racetherobots.tracks.BaseRaceWorld;

/**
 * A bolt that blasts another robot
 */
public class Photon extends BasePowerup {

	boolean boltThrown;
	WWSimpleShape throwBolt;
	WWBehavior boltBehavior;
	WWSimpleShape throwBolt2;

	// constructor
	public Photon(BaseRaceWorld world) {
		super(world);
		setName("Photon");

		setTextureURL(0, "photon");

		throwBolt = new WWCylinder();
		throwBolt.setCircleVertices(3);
		throwBolt.setTaperX(1);
		throwBolt.setTaperY(1);
		throwBolt.setColor(0, new WWColor(1, 1, 0.5f));
		throwBolt.setSize(3, 3, 3);
		throwBolt.setTransparency(0, 1);
		throwBolt.setFullBright(0, true);
		throwBolt.setPhantom(true);
		throwBolt.setMonolithic(true);
		throwBolt.setTwist(0);
		throwBolt.setDensity(0);
		throwBolt.setElasticity(0);
		// Spins on all three axes while the bolt flies.
		throwBolt.setAMomentum(new WWVector(360, 360, 360));

		world.addObject(throwBolt);

		boltBehavior = new BoltBehavior();
		throwBolt.addBehavior(boltBehavior);

		throwBolt2 = new WWCylinder();
		throwBolt2.setRotation(0, 90, 0);
		throwBolt2.setTaperX(1);
		throwBolt2.setTaperY(1);
		throwBolt2.setPhantom(true);
		throwBolt2.setMonolithic(true);
		throwBolt2.setSize(3, 3, 3);
		throwBolt2.setTwist(0);
		throwBolt2.setFullBright(0, true);
		throwBolt2.setColor(0, new WWColor(1, 1, 0.5f));
		throwBolt2.setTransparency(0, 1);
		throwBolt2.setParent(throwBolt);

		world.addObject(throwBolt2);
	}

	@Override
	public void doit() {
		WWVector position = world.avatar.getPosition().add(0, 0, 2);
		// Unit direction of the avatar's velocity times 200, lowered by 1 in z, so a velocity of
		// (0, 5, 0) gives (0, 200, -1).
		WWVector velocity = world.avatar.getVelocity().normalize().scale(200);
		velocity.z -= 1;

		AndroidClientModel.getClientModel().flashMessage("Photon away!!", false);

		throwBolt.setPhantom(false);
		throwBolt.setTransparency(0, 0);
		throwBolt2.setTransparency(0, 0);

		throwBolt.setPosition(position);
		throwBolt.setVelocity(velocity);
		boltThrown = true;

		// The robot's hit flag stays set until this timer fires, even though the bolt is hidden on
		// impact.
		boltBehavior.setTimer(3000);

		world.playSound("phaser", 1);

	}

	public void hideBolt() {
		boltThrown = false;
		// Phantom again so the hidden bolt collides with nothing.
		throwBolt.setPhantom(true);
		throwBolt.setVelocity(new WWVector());
		throwBolt.setThrust(new WWVector());
		throwBolt.setTransparency(0, 1);
		throwBolt2.setTransparency(0, 1);
	}

	class BoltBehavior extends WWBehavior {
		BaseRobot hitrobot;

		@Override
		public boolean collideEvent(WWObject object, WWObject nearObject, WWVector proximity) {
			if (nearObject instanceof BaseRobot && nearObject != world.avatar) {
				hitrobot = (BaseRobot) nearObject;
				world.playSound("warp", 1);
				hitrobot.hit = true;
				hitrobot.hitType = "photon";
				hitrobot.hitTime = getWorldTime();
				// Halves the robot's speed and adds 0.5 upward in z; the bolt then disappears
				// rather than sticking to the robot.
				hitrobot.setVelocity(hitrobot.getVelocity().scale(0.5f).add(0, 0, 0.5f));
				hideBolt();
			}
			return true;
		}

		@Override
		public boolean timerEvent() {
			if (hitrobot != null) {
				hitrobot.hit = false;
				hitrobot = null;
			}
			hideBolt();
			return true;
		}
	}

}
