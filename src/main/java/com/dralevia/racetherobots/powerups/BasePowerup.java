/*
 * Collectable box that spins in place and is picked up when the player's avatar touches it;
 * subclasses put their effect in doit. The constructor adds the box to the world and attaches the
 * collision behavior, pickup hides it, makes it phantom and adds it to the avatar's powerups list,
 * and drop shows it and clears phantom again.
 */
package com.dralevia.racetherobots.powerups;

import com.dralevia.myworld.model.WWBehavior;
import com.dralevia.myworld.model.WWBox;
import com.dralevia.myworld.model.WWObject;
import com.dralevia.myworld.model.WWVector;
import com.dralevia.racetherobots.robots.BaseRobot;
import com.dralevia.racetherobots.tracks.BaseRaceWorld;

/**
 * A collectable item adding power to the robot's ammunition
 */
public class BasePowerup extends WWBox {

	BaseRaceWorld world;

	// constructor
	BasePowerup(BaseRaceWorld world) {
		this.world = world;
		setSize(2, 2, 4);
		setSolid(false);
		setMonolithic(true);
		setAMomentum(new WWVector(0, 0, 200));
		setTextureAlphaTest(0, true);
		setFullBright(0, true);

		world.addObject(this);

		addBehavior(new WWBehavior() {
			@Override
			public boolean collideEvent(WWObject object, WWObject nearObject, WWVector proximity) {
				BaseRaceWorld world = BasePowerup.this.world;
				// Only the avatar collects powerups; other objects touching the box are ignored.
				if (nearObject == world.avatar) {
					pickup(world.avatar);
				}
				return true;
			}
		});
	}

	public void pickup(BaseRobot robot) {
		world.avatar.powerups.add(this);
		world.updateAvatarActions();
		world.playSound("success", 0.2f);
		setTransparency(0, 1);
		setPhantom(true);
	}

	public void drop() {
		setTransparency(0, 0);
		setTextureAlphaTest(0, true);
		setPhantom(false);
	}

	public void doit() {
		// override to implement the effect of the powerup when the avatar uses it
	}

}
