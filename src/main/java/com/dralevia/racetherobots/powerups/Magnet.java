/*
 * Powerup that, when used, throws a magnet from the avatar; the magnet sticks to the first other
 * robot it touches and slows it. An invisible non-solid sphere, throwMag1, carries the collision
 * behavior and the motion, while a half-hollow cylinder, throwMag2, parented to it, is the part
 * that is shown. doit launches the sphere and starts a timer; a hit makes the sphere ride the
 * robot through attachMag, and the timer event ends the hit and calls hideMag.
 */
package com.dralevia.racetherobots.powerups;

import com.dralevia.myworld.android.AndroidClientModel;
import com.dralevia.myworld.model.WWBehavior;
import com.dralevia.myworld.model.WWColor;
import com.dralevia.myworld.model.WWCylinder;
import com.dralevia.myworld.model.WWObject;
import com.dralevia.myworld.model.WWSimpleShape;
import com.dralevia.myworld.model.WWSphere;
import com.dralevia.myworld.model.WWVector;
import com.dralevia.racetherobots.robots.BaseRobot;
import com.dralevia.racetherobots.tracks.BaseRaceWorld;

/**
 * A magnet to attach to another robot, slowing it
 */
public class Magnet extends BasePowerup {

	boolean magThrown;
	WWSimpleShape throwMag1;
	WWBehavior magBehavior;
	WWSimpleShape throwMag2;

	// constructor
	public Magnet(BaseRaceWorld world) {
		super(world);
		setName("Magnet");

		setTextureURL(0, "magnet");

		throwMag1 = new WWSphere();
		throwMag1.setColor(0, new WWColor(1, 0, 0));
		throwMag1.setSize(25, 25, 25);
		throwMag1.setSolid(false);
		throwMag1.setFriction(0);
		throwMag1.setTransparency(0, 1);
		throwMag1.setPhantom(true);
		throwMag1.setMonolithic(true);
		throwMag1.setDensity(0);
		throwMag1.setElasticity(0);

		world.addObject(throwMag1);

		// Attached to the sphere, not to the powerup box, so collisions are checked where the
		// thrown magnet is.
		magBehavior = new MagBehavior();
		throwMag1.addBehavior(magBehavior);

		throwMag2 = new WWCylinder();
		throwMag2.setColor(0, new WWColor(1, 0, 0));
		throwMag2.setSize(4, 2, 0.5f);
		throwMag2.setCutoutStart(0);
		throwMag2.setCutoutEnd(0.5f);
		throwMag2.setHollow(0.7f);
		throwMag2.setRotation(0, 0, 90);
		throwMag2.setTransparency(0, 1);
		throwMag2.setFullBright(0, false);
		throwMag2.setPhantom(true);
		throwMag2.setMonolithic(true);
		throwMag2.setDensity(1);
		throwMag2.setElasticity(0);
		throwMag2.setParent(throwMag1);

		world.addObject(throwMag2);
	}

	@Override
	public void doit() {
		WWVector position = world.avatar.getPosition().add(0, 0, 2);
		// Direction of the avatar's velocity at speed 200, dipped by 1 in z: a velocity of (3, 4,
		// 0) gives (120, 160, -1).
		WWVector velocity = world.avatar.getVelocity().normalize().scale(200);
		velocity.z -= 1;

		AndroidClientModel.getClientModel().flashMessage("Magnet released!!", false);

		throwMag1.setParent(null);
		throwMag1.setPhantom(false);
		throwMag1.setPosition(position);
		throwMag1.setVelocity(velocity);
		throwMag2.setTransparency(0, 0);
		magThrown = true;

		// Ends the throw whether or not a robot was hit; timerEvent clears the hit and hides the
		// magnet.
		magBehavior.setTimer(5000);

		world.playSound("phaser", 1);

	}

	public void attachMag(BaseRobot robot) {
		throwMag1.setPhantom(true);
		throwMag1.setVelocity(new WWVector());
		throwMag1.setThrust(new WWVector());
		// Offset is relative to the robot once it becomes the parent; phantom stops the attached
		// sphere from colliding again.
		throwMag1.setPosition(0, 1, -0.25f);
		throwMag1.setParent(robot);
	}

	public void hideMag() {
		magThrown = false;
		throwMag1.setPhantom(true);
		throwMag1.setVelocity(new WWVector());
		throwMag1.setThrust(new WWVector());
		throwMag2.setTransparency(0, 1);
		throwMag1.setParent(null);
	}

	class MagBehavior extends WWBehavior {
		BaseRobot hitrobot;

		@Override
		public boolean collideEvent(WWObject object, WWObject nearObject, WWVector proximity) {
			if (nearObject instanceof BaseRobot && nearObject != world.avatar) {
				hitrobot = (BaseRobot) nearObject;
				world.playSound("awful", 1);
				hitrobot.hit = true;
				hitrobot.hitType = "magnet";
				hitrobot.hitTime = getWorldTime();
				// Leaves a quarter of the robot's speed with a small upward push of 0.5 in z.
				hitrobot.setVelocity(hitrobot.getVelocity().scale(0.25f).add(0, 0, 0.5f));
				attachMag(hitrobot);
			}
			return true;
		}

		@Override
		public boolean timerEvent() {
			if (hitrobot != null) {
				hitrobot.hit = false;
				hitrobot = null;
			}
			hideMag();
			return true;
		}
	}

}
