/*
 * Builds the fixed "Seaside Flat" track, number 1, with 3 laps: a fixed run of straights and left
 * curves with a stand and a powerup. The ground is a tilted mesh that drops below a wide water
 * layer. Randomly placed buildings and fuel tanks are added as scenery.
 */
package com.dralevia.racetherobots.tracks;

import com.dralevia.myworld.FastMath;
import com.dralevia.myworld.model.WWBox;
import com.dralevia.myworld.model.WWColor;
import com.dralevia.myworld.model.WWCylinder;
import com.dralevia.myworld.model.WWSimpleShape;
import com.dralevia.myworld.model.WWTranslucency;
import com.dralevia.myworld.model.WWVector;

public class RaceWorld1 extends BaseRaceWorld {

	public RaceWorld1(final String saveWorldFileName, String avatarName) {
		super(saveWorldFileName, avatarName, 1);
		
		setName("Seaside Flat");
		leaderboardId = "0d";

		MAX_LAPS = 3;

		setSunDirection(new WWVector(-10000, -5000, 10000));

		setFogDensity(0.1f);
	}

	@Override
	public void makeTrack() {
		// Set here as well as in the constructor's super call, so the track number holds whenever
		// the track is built.
		trackNumber = 1;

		makeStraight();
		makeRightStand(1, 0, 0);
		makeLeftCurve();
		makeLeftCurve();
		makePowerup(3);
		makeStraight();
		makeLeftCurve();
		makeLeftCurve();
	}

	@Override
	public void makeGround() {
		super.makeGround();

		ground.setTextureURL(1, "cityground");
		ground.setTextureScaleX(1, 1f / 4);
		ground.setTextureScaleY(1, 1f / 4);

		int i;
		int j;
		// Height is x - 0.5y + 0.45, capped at 0.5, with x and y running from -0.5 to 1.5 over the
		// 41 by 41 points. For example, i=j=10 gives 0.45, i=0,j=40 gives -0.8, and i=40,j=0 gives
		// 2.2, which is capped to 0.5.
		for (i = 0; i < 41; i++) {
			for (j = 0; j < 41; j++) {
				// make something interesting
				float x = (i - 10) / 20f;
				float y = (j - 10) / 20f;
				ground.setMeshPoint(i, j, FastMath.min(0.5f, x - 0.5f * y + 0.45f));
			}
		}

		// put a water/flood at sea level and below.
		WWTranslucency water = new WWTranslucency();
		// Penetratable, non-solid and fixed, and 10000 by 10000 wide, so the lowest parts of the
		// mesh lie inside it.
		water.setName("water");
		water.setPenetratable(true);
		water.setInsideLayerDensity(0.25f);
		water.setPosition(new WWVector(0, 0, -30));
		water.setSize(new WWVector(10000, 10000, 50));
		water.setSolid(false);
		water.setFixed(true);
		water.setDensity(0.01f);
		water.setFriction(1f);
		water.setImpactSound("water");
		water.setSlidingSound("movingWater");
		water.setInsideColor(0x202040);
		water.setInsideTransparency(0.7f);
		water.setColor(0, new WWColor(0x8080f0));
		water.setColor(1, new WWColor(0xa0a0f0));
		water.setShininess(1, 0.5f);
		water.setTransparency(1, 0.1f);
		water.setTextureURL(1, "water");
		water.setTextureScaleX(1, 0.001f);
		water.setTextureScaleY(1, 0.001f);
		water.setTextureVelocityX(1, 0.0001f);
		water.setColor(7, new WWColor(0xf0f0f0));
		water.setTransparency(7, 0.5f);
		water.setTextureURL(7, "water");
		water.setTextureScaleX(7, 0.001f);
		water.setTextureScaleY(7, 0.001f);
		water.setTextureVelocityX(7, 0.0001f);
		water.setColor(13, new WWColor(0x6060c0));
		water.setTransparency(13, 0.35f);
		addObject(water);

		// add buildings
		int buildingGroup = getNextGroup();
		// Each building is three times as tall as it is wide and sits at z of 1.5 times its size,
		// half its height. Texture scales divide by size, so size 30 gives 1 and 1/6.
		for (j = 0; j < 25; j++) {
			int buildingSize = (int) FastMath.random(20, 80, 10);
			WWSimpleShape building = new WWBox();
			building.setGroup(buildingGroup);
			building.setSize(buildingSize, buildingSize, buildingSize * 3);
			building.setPhantom(true);
			building.setFixed(true);
			building.setMonolithic(true);
			building.setPenetratable(true);
			building.setTextureURL(0, "building");
			building.setTextureScaleX(0, 30f / buildingSize);
			building.setTextureScaleY(0, 5f / buildingSize);
			building.setShininess(0, 0.5f);
			building.setPosition(FastMath.random(150, 500), FastMath.random(-250, 250), buildingSize * 1.5f);
			addObject(building);
		}

		// add fuel tanks
		int tankGroup = getNextGroup();
		WWColor tankColor = new WWColor(0.5f, 0.5f, 0.5f);
		for (j = 0; j < 20; j++) {
			WWSimpleShape tank = new WWCylinder();
			tank.setGroup(tankGroup);
			tank.setMonolithic(true);
			tank.setPhantom(true);
			tank.setPenetratable(true);
			tank.setFixed(true);
			tank.setColor(0, tankColor);
			tank.setSize(20, 20, 10);
			tank.setPosition(FastMath.random(-100, 149, 25), FastMath.random(-250, -75, 25), 5);
			addObject(tank);
		}

	}

}
