/*
 * Powerup that sets the world's warping flag and recalculates contender speeds, then after a timer
 * of 3000 clears the flag and recalculates them again.
 */
package com.dralevia.racetherobots.powerups;

import com.dralevia.myworld.android.AndroidClientModel;
import com.dralevia.myworld.model.WWBehavior;
import com.dralevia.racetherobots.tracks.BaseRaceWorld;

/**
 * Sets the world warping for a while, updating the contenders' speeds.
 */
public class TimeWarp extends BasePowerup {

	WarpBehavior warpBehavior;

	// constructor
	public TimeWarp(BaseRaceWorld world) {
		super(world);
		setName("Time Warp");

		setTextureURL(0, "timewarp");

		warpBehavior = new WarpBehavior();
		addBehavior(warpBehavior);
	}

	@Override
	public void doit() {
		AndroidClientModel.getClientModel().flashMessage("Time warp!!", true);
		world.playSound("timew", 1);
		// Set before updateContenderSpeeds so that call runs with warping on; the timer event
		// reverses both steps in the same order.
		world.warping = true;
		world.updateContenderSpeeds();
		warpBehavior.setTimer(3000);
	}

	class WarpBehavior extends WWBehavior {
		@Override
		public boolean timerEvent() {
			world.warping = false;
			world.updateContenderSpeeds();
			return true;
		}
	}
}
