package com.dralevia.myworld.android;

import com.dralevia.myworld.model.WWAction;

/**
 * Pauses the world: world time stops until it is pressed again or the world is resumed.
 */
public class Pause2Action extends WWAction {

	@Override
	public String getName() {
		return "Pause";
	}

	@Override
	public void start() {
		AndroidClientModel clientModel = AndroidClientModel.getClientModel();
		// The same action pauses and resumes, going by the client model's paused flag.
		if (clientModel.paused) {
			clientModel.resumeWorld();
		} else {
			clientModel.pauseWorld();
		}
	}
}
