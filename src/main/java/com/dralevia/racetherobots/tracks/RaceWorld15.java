/*
 * Builds a customizable snowy-hills world with a phantom, ice-textured ground, where each mesh
 * point from 0 to 40 in both directions gets a random height of at least 0.5 and below 0.85.
 */
package com.dralevia.racetherobots.tracks;

public class RaceWorld15 extends CustomizableRaceWorld {
	
	public RaceWorld15(String saveWorldFileName, String avatarName) {
		super(saveWorldFileName, avatarName, 15);
		setName("Custom Snowy Hills");
	}
	
	@Override
	public void makeGround() {
		super.makeGround();

		ground.setPhantom(true);
		ground.setTextureURL(1, "ice");
		ground.setTextureScale(1, 0.1f, 0.1f);
		ground.setShininess(1, 0.5f);
		for (int cy = 0; cy <= 40; cy++) {
			for (int cx = 0; cx <= 40; cx++) {
				ground.setMeshPoint(cx, cy, (float) Math.random() * 0.35f + 0.5f); // hills
			}
		}
	}
}
