/*
 * Defines the shared physical body for a racing robot and registers it with the race world when it
 * is constructed. The constructor configures a penetratable physical cylinder that cannot move on
 * X and can turn only about Z. It keeps the id the world returns so subclasses can attach their
 * visible parts to it. It also attaches a particle emitter and a collision behavior that plays a
 * splash when the robot touches an object named "water". Race state (number, lap, hit flags,
 * powerups) is public, and showVictory and turnHead are empty hooks for subclasses to override.
 */
package com.dralevia.racetherobots.robots;

import com.dralevia.myworld.model.WWBehavior;
import com.dralevia.myworld.model.WWCylinder;
import com.dralevia.myworld.model.WWObject;
import com.dralevia.myworld.model.WWParticleEmitter;
import com.dralevia.myworld.model.WWVector;
import com.dralevia.racetherobots.powerups.BasePowerup;
import com.dralevia.racetherobots.tracks.BaseRaceWorld;

import java.util.ArrayList;

public abstract class BaseRobot extends WWCylinder {

	public int number;
	public int lap;
	public boolean hit;
	public long hitTime;
	public String hitType;

	BaseRaceWorld world;
	int avatarId;
	public ArrayList<BasePowerup> powerups;

	public WWParticleEmitter impactEmitter;

	public BaseRobot(BaseRaceWorld world) {
		super();
		this.world = world;

		setPenetratable(true);
		setSize(2, 3, 1);
		setTransparency(0, 1);
		setFullBright(0, true);
		setPhysical(true);
		setFriction(.1f);
		setDensity(1.1f);
		setFreedomMoveX(false);
		setFreedomMoveY(true);
		setFreedomMoveZ(true);
		setFreedomRotateX(false);
		setFreedomRotateY(false);
		setFreedomRotateZ(true);
		// Subclass constructors pass this id to setParent(avatarId) to hang their shapes under the
		// avatar, which is why they can build parts only after super(world) has returned.
		avatarId = world.addObject(this);

		powerups = new ArrayList<BasePowerup>();

		// The emitter is parented to the robot, so splashes start wherever the robot is when the
		// collision fires.
		impactEmitter = new WWParticleEmitter();
		world.addObject(impactEmitter);
		impactEmitter.setParent(this);
		this.addBehavior(new WWBehavior() {
			@Override
			public boolean collideEvent(WWObject object, WWObject nearObject, WWVector proximity) {
				// Putting the constant first means an object with a null name simply fails the
				// test instead of throwing; collisions with anything else leave the emitter
				// untouched.
				if ("water".equals(nearObject.getName())) {
					impactEmitter.setTextureURL(0, "waterdrops");
					impactEmitter.setTransparency(0, .01f);
					impactEmitter.setAnimation(new SplashAnimation());
					impactEmitter.particleCount = 100;
					impactEmitter.particleLifetime = 50;
					impactEmitter.startAnimation(getWorldTime());
				}
				return true;
			}
		});
		world.preloadTexture("waterdrops");

	}

	/**
	 * Clears lap, number, the hit flag and the powerups list; hitTime and hitType are not touched.
	 */
	public void reset() {
		lap = 0;
		number = 0;
		hit = false;
		powerups.clear();
	}

	public void activate() {
		setPhysical(true);
	}

	/**
	 * Tell the robot to show that it is victorious.
	 */
	public void showVictory() {
	}

	/**
	 * Tell the robot to turn its head.
	 * 
	 * @param right
	 *            true for right; false for left
	 */
	public void turnHead(boolean right) {
	}

}
