/*
 * Powerup with the name and texture of grease and no doit effect of its own.
 */
package com.dralevia.racetherobots.powerups;

import com.dralevia.racetherobots.tracks.BaseRaceWorld;

public class Grease extends BasePowerup {

	// constructor
	public Grease(BaseRaceWorld world) {
		super(world);
		setName("Grease");

		setTextureURL(0, "grease");
	}

}
