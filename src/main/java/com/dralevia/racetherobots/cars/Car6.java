/*
 * Builds a second car model from three shapes, each parented by the avatar's id: a hollow, cut-out
 * sphere body turned 90 degrees about y, a thin partly cut torus wing, and a nearly transparent
 * sphere shield turned -90 degrees. As in the other car, a shadow is added only under simple
 * rendering. The CarBehavior gets no wheels and is created before the wing and shield, which it is
 * never given.
 */
package com.dralevia.racetherobots.cars;

import com.dralevia.myworld.android.AndroidClientModel;
import com.dralevia.myworld.model.WWBox;
import com.dralevia.myworld.model.WWColor;
import com.dralevia.myworld.model.WWSimpleShape;
import com.dralevia.myworld.model.WWSphere;
import com.dralevia.myworld.model.WWTorus;
import com.dralevia.myworld.model.WWVector;
import com.dralevia.racetherobots.robots.BaseRobot;
import com.dralevia.racetherobots.tracks.BaseRaceWorld;

public class Car6 extends BaseCar {

	@Override
	public WWSimpleShape makeCar(BaseRaceWorld world, final BaseRobot avatar, WWColor color) {
		WWSimpleShape car;

		// The body and the wing share this shininess and the 0x80f080 color, so they match.
		float shininess = 1f;

		car = new WWSphere();
		car.setFixed(true);
		car.setMonolithic(true);
		car.setPhantom(true);
		car.setColor(0, new WWColor(0x80f080));
		car.setShininess(0, shininess);
		car.setSize(new WWVector(.8f, 2f, 1.5f));
		car.setPosition(new WWVector(0, 0, -0f));
		car.setSolid(false);
		// The body keeps the 0 to 0.5 cutout. The shield reuses that cutout but is rotated the
		// opposite way about y.
		car.setCutoutStart(0f);
		car.setCutoutEnd(.5f);
		car.setHollow(0.9f);
		car.setRotation(0, 90f, 0);
		car.setParent(avatar.getId());
		world.addObject(car);

		// The shadow
		WWSimpleShape shadow = null;
		if (AndroidClientModel.getClientModel().isSimpleRendering()) {
			shadow = new WWBox();
			shadow.setPhantom(true);
			// At 2 by 3, this shadow is larger than the 1.5 by 2.5 one in Car5, and it uses the
			// "shadow6" texture.
			shadow.setSize(2f, 3f, .01f);
			shadow.setTransparency(0, 1f);
			shadow.setTransparency(1, .01f);
			shadow.setTextureURL(1, "shadow6");
			shadow.setPosition(0f, 0f, -avatar.sizeZ / 2);
			shadow.setParent(avatar);
			shadow.setGluedToParent(false);
			world.addObject(shadow);
		}

		// Null is passed for all four wheels, and the last argument is 0 where Car5 passes 0.5.
		BaseRaceWorld.CarBehavior carBehavior = world.new CarBehavior(avatar, car, null, null, null, null, shadow, 0f);
		carBehavior.sound = "saucer";
		avatar.addBehavior(carBehavior);
		carBehavior.setTimer(250);

		WWSimpleShape wing1 = new WWTorus();
		wing1.setFixed(true);
		wing1.setMonolithic(true);
		wing1.setPhantom(true);
		wing1.setSize(2f, 2f, 0.05f);
		wing1.setColor(0, new WWColor(0x80f080));
		wing1.setShininess(0, shininess);
		// The wing keeps only the 0.85 to 1 cutout range of the torus.
		wing1.setCutoutStart(.85f);
		wing1.setCutoutEnd(1f);
		wing1.setRotation(0f, 90f, 0f);
		wing1.setPosition(0f, .5f, 0f);
		wing1.setParent(avatar.getId());
		world.addObject(wing1);

		WWSimpleShape shield = new WWSphere();
		shield.setCircleVertices(32);
		shield.setFixed(true);
		shield.setMonolithic(true);
		shield.setPhantom(true);
		shield.setColor(0, new WWColor(0xffffff));
		shield.setShininess(0, .5f);
		shield.setTransparency(0, .9f);
		shield.setSize(new WWVector(2f, 2f, 1.5f));
		shield.setPosition(new WWVector(0, 0, -0f));
		shield.setSolid(false);
		shield.setCutoutStart(0f);
		shield.setCutoutEnd(.5f);
		shield.setHollow(0.95f);
		shield.setRotation(0, -90f, 0);
		shield.setParent(avatar.getId());
		world.addObject(shield);

		return null;
	}

}
