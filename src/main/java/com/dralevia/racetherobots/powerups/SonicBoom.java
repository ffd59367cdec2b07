/*
 * Powerup that sets the world's booming flag and recalculates contender speeds, then after a timer
 * of 3000 clears the flag and recalculates them again.
 */
package com.dralevia.racetherobots.powerups;

import com.dralevia.myworld.android.AndroidClientModel;
import com.dralevia.myworld.model.WWBehavior;
import com.dralevia.racetherobots.tracks.BaseRaceWorld;

/**
 * Sets the world booming for a while, updating the contenders' speeds
 */
public class SonicBoom extends BasePowerup {

	BoomBehavior boomBehavior;

	// constructor
	public SonicBoom(BaseRaceWorld world) {
		super(world);
		setName("Sonic Boom");

		setTextureURL(0, "sonicboom");

		boomBehavior = new BoomBehavior();
		addBehavior(boomBehavior);
	}

	@Override
	public void doit() {
		AndroidClientModel.getClientModel().flashMessage("Boom!!!", true);
		world.playSound("saucer", 4, 0.25f);
		// Set before updateContenderSpeeds so that call runs with booming on; the timer event
		// reverses both steps in the same order.
		world.booming = true;
		world.updateContenderSpeeds();
		boomBehavior.setTimer(3000);
	}

	class BoomBehavior extends WWBehavior {
		@Override
		public boolean timerEvent() {
			world.booming = false;
			world.updateContenderSpeeds();
			return true;
		}
	}
}
