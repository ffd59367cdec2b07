/*
 * Builds the "Space" course, which has no ground because makeGround is empty. makeSky surrounds
 * the scene with a large hollow textured sphere, adds a spinning planet and a fixed moon, sets the
 * sky colour to black and lowers the ambient light. makeTrack lays the pieces and then walks the
 * world's objects, changing face 0 of every object named "track".
 */
package com.dralevia.racetherobots.tracks;

import com.dralevia.myworld.model.WWColor;
import com.dralevia.myworld.model.WWObject;
import com.dralevia.myworld.model.WWSimpleShape;
import com.dralevia.myworld.model.WWSphere;
import com.dralevia.myworld.model.WWVector;

public class RaceWorld4 extends BaseRaceWorld {

	public RaceWorld4(String saveWorldFileName, String avatarName) {
		super(saveWorldFileName, avatarName, 4);
		setName("Space");
		leaderboardId = "0m";

		MAX_LAPS = 3;
	}

	public void makeGround() {
	}

	public void makeSky() {
		// sky dome
		WWSimpleShape sky = new WWSphere();
		sky.setName("sky");
		sky.setFixed(true);
		sky.setPenetratable(true);
		sky.setPhantom(true);
		// At 5000 across and centred below the origin, the dome encloses the planet at (-500, 0,
		// -400) and the moon at (500, 0, 100). Face 0 is invisible and face 9 carries the fully
		// lit space texture.
		sky.setPosition(new WWVector(0, 0, -800));
		sky.setSize(new WWVector(5000, 5000, 5000));
		sky.setHollow(0.99f);
		sky.setFullBright(9, true);
		sky.setTransparency(0, 1.0f);
		sky.setTransparency(9, 0.0f);
		sky.setTextureURL(9, "space");
		setSkyColor(new WWColor(0, 0, 0));
		sky.setRotation(0, 0, 0);
		addObject(sky);

		WWSphere planet = new WWSphere();
		planet.setPhantom(true);
		planet.setCircleVertices(64);
		planet.setFullBright(0, true);
		planet.setSize(1000, 1000, 1000);
		planet.setPosition(-500, 0, -400);
		planet.setTextureURL(0, "earth");
		// The planet is given a spin about the z axis, while the moon is set fixed and gets no
		// momentum.
		planet.setAMomentum(new WWVector(0.0f,0.0f,5.0f));
		addObject(planet);

		WWSphere moon = new WWSphere();
		moon.setFixed(true);
		moon.setPhantom(true);
		moon.setSize(100, 100, 100);
		moon.setPosition(500, 0, 100);
		moon.setTextureURL(0, "moon");
		addObject(moon);
		
		setAmbientLightIntensity(0.2f);
	}

	public void makeTrack() {
		trackNumber = 4;
		makeStraight();
		makeStraight();
		makeStraight();
		makeLeftCurve();
		makeLeftCurve();
		makePowerup(3);
		makeStraight();
		makeLeftCurve();
		makeBridge();
		makeRightCurve();
		makePowerup(3);
		makeStraight();
		makeStraight();
		makeRightCurve();
		makeRightCurve();
		makePowerup(3);
		makeStraight();

		// make the top face of the track pieces fully transparent
		for (int i = 0; i < objects.length; i++) {
			WWObject object = objects[i];
			// Slots in objects can be null and names can be unset, so both are checked before the
			// name is compared.
			if (object != null && object.getName() != null && object.getName().equals("track")) {
				object.setTransparency(0, 1.0f);
			}
		}
	}
}
