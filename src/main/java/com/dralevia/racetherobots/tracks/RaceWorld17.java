/*
 * Sets up a customizable track in space: no ground, a black sky colour inside a large textured
 * sphere, a spinning planet and a fixed moon. After the parent lays the track, objects named
 * "track" get a fully transparent layer 0.
 */
package com.dralevia.racetherobots.tracks;

import com.dralevia.myworld.model.WWColor;
import com.dralevia.myworld.model.WWObject;
import com.dralevia.myworld.model.WWSimpleShape;
import com.dralevia.myworld.model.WWSphere;
import com.dralevia.myworld.model.WWVector;

public class RaceWorld17 extends CustomizableRaceWorld {

	public RaceWorld17(String saveWorldFileName, String avatarName) {
		super(saveWorldFileName, avatarName, 17);

		setName("Custom Space");
	}

	/**
	 * Empty, so this world builds no ground.
	 */
	public void makeGround() {
	}

	public void makeSky() {
		WWSimpleShape sky = new WWSphere();
		sky.setName("sky");
		sky.setPenetratable(true);
		sky.setPhantom(true);
		sky.setPosition(new WWVector(0, 0, -800));
		sky.setSize(new WWVector(2000, 5000, 5000));
		sky.setCutoutStart(0.5f);
		sky.setHollow(.99f);
		sky.setTextureURL(9, "sky");
		sky.setTextureScaleX(9, .25f);
		sky.setTextureScaleY(9, .25f);
		sky.setTextureVelocityY(9, .0005f);
		sky.setFullBright(9, true);
		sky.setColor(9, new WWColor(0xd0d0ff));
		sky.setTextureURL(3, "sky");
		sky.setTransparency(3, .25f);
		addObject(sky);
		// After the sphere is added it is retuned: layer 9 switches to the space texture and stops
		// scrolling, and the shape becomes a full 5000-unit sphere with no cutout.
		sky.setTransparency(0, 1f);

		sky.setTextureURL(9, "space");
		setSkyColor(new WWColor(0, 0, 0));
		sky.setSize(new WWVector(5000, 5000, 5000));
		sky.setCutoutStart(0.0f);
		sky.setRotation(0, 0, 0);
		sky.setTextureScaleX(9, .15f);
		sky.setTextureScaleY(9, .5f);
		sky.setTextureVelocityY(9, 0f);

		WWSphere planet = new WWSphere();
		planet.setPhantom(true);
		planet.setCircleVertices(64);
		planet.setSize(1000, 1000, 1000);
		planet.setPosition(-500, 0, -400);
		planet.setTextureURL(0, "planet");
		// Angular momentum about z keeps the planet turning, while the moon has none and is fixed.
		planet.setAMomentum(new WWVector(0, 0, 5));
		addObject(planet);

		WWSphere moon = new WWSphere();
		moon.setFixed(true);
		moon.setPhantom(true);
		moon.setSize(100, 100, 100);
		moon.setPosition(500, 0, 100);
		moon.setTextureURL(0, "moon");
		addObject(moon);
	}

	public void makeTrack() {
		super.makeTrack();
		// Slots in objects and their names may be null, so both are checked before matching
		// "track".
		for (int i = 0; i < objects.length; i++) {
			WWObject object = objects[i];
			if (object != null && object.getName() != null && object.getName().equals("track")) {
				object.setTransparency(0, 1f);
			}
		}
	}

}
