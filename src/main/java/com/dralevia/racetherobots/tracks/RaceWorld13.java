/*
 * Builds a customizable world of sand buttes: after the base ground is made, it either colours or
 * textures the raised terrain depending on simple rendering, then raises 15 random plateaus.
 */
package com.dralevia.racetherobots.tracks;

import com.dralevia.myworld.FastMath;
import com.dralevia.myworld.model.WWColor;

public class RaceWorld13 extends CustomizableRaceWorld {
	
	public RaceWorld13(String saveWorldFileName, String avatarName) {
		super(saveWorldFileName, avatarName, 13);
		setName("Custom Buttes");
	}
	
	@Override
	public void makeGround() {
		super.makeGround();
		
		if (clientModel.isSimpleRendering()) {
			ground.setColor(1, new WWColor(0xA08040)); // hills or buttes made of sand (color used if not showing textures)
		} else {
			ground.setTextureURL(1, "sand"); // hills or buttes made of sand
			ground.setTextureScale(1, 4, 4);
		}
		for (int i = 0; i < 15; i++) {
			float h = FastMath.random(0.9f, 1.0f);
			// Centres run from 2 to 37, so the arms at plus and minus 2 stay within cells 0 to 39.
			int cx = (int) FastMath.random(2, 37.9f);
			int cy = (int) FastMath.random(2, 37.9f);
			// Each butte raises 13 points by the same h of 0.9 to 1.0: the 3 by 3 block plus one
			// cell beyond each edge midpoint, giving a rough diamond.
			ground.raiseMeshPoint(cx - 1, cy - 1, h);
			ground.raiseMeshPoint(cx - 1, cy, h);
			ground.raiseMeshPoint(cx - 1, cy + 1, h);
			ground.raiseMeshPoint(cx, cy - 1, h);
			ground.raiseMeshPoint(cx, cy, h);
			ground.raiseMeshPoint(cx, cy + 1, h);
			ground.raiseMeshPoint(cx + 1, cy - 1, h);
			ground.raiseMeshPoint(cx + 1, cy, h);
			ground.raiseMeshPoint(cx + 1, cy + 1, h);
			ground.raiseMeshPoint(cx - 2, cy, h);
			ground.raiseMeshPoint(cx + 2, cy, h);
			ground.raiseMeshPoint(cx, cy - 2, h);
			ground.raiseMeshPoint(cx, cy + 2, h);
		}
	}
}
