/*
 * Powerup whose use flashes a message, calls the world's nitroBlast and sets a timer of 5000 on
 * its behavior.
 */
package com.dralevia.racetherobots.powerups;

import com.dralevia.myworld.android.AndroidClientModel;
import com.dralevia.myworld.model.WWBehavior;
import com.dralevia.racetherobots.tracks.BaseRaceWorld;

public class Nitro extends BasePowerup {

	NitroBehavior nitroBehavior;

	// constructor
	public Nitro(BaseRaceWorld world) {
		super(world);
		setName("Nitro");

		setTextureURL(0, "nitro");
		setTextureAlphaTest(0, true);

		nitroBehavior = new NitroBehavior();
		addBehavior(nitroBehavior);
	}

	@Override
	public void doit() {
		AndroidClientModel.getClientModel().flashMessage("Nitro boost!!", true);
		world.nitroBlast();
		nitroBehavior.setTimer(5000);
	}

	class NitroBehavior extends WWBehavior {
		@Override
		public boolean timerEvent() {
			return true;
		}
	}

}
