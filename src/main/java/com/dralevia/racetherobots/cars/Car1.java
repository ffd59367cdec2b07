/*
 * Builds a car around a robot avatar out of world shapes, then drives it with a CarBehavior.
 * makeCar creates each part, sets its look and offset, parents it to the avatar or to the central
 * torus, and adds it to the world in turn. The torus is added before any part that takes
 * car.getId() as parent. A drop shadow is made only in simple rendering mode. The torus, the four
 * wheels and the optional shadow go to a new CarBehavior, which gets a sound, is attached to the
 * avatar and gets a timer of 250.
 */
package com.dralevia.racetherobots.cars;

import com.dralevia.myworld.android.AndroidClientModel;
import com.dralevia.myworld.model.WWBox;
import com.dralevia.myworld.model.WWColor;
import com.dralevia.myworld.model.WWCylinder;
import com.dralevia.myworld.model.WWSimpleShape;
import com.dralevia.myworld.model.WWSphere;
import com.dralevia.myworld.model.WWTorus;
import com.dralevia.myworld.model.WWVector;
import com.dralevia.racetherobots.robots.BaseRobot;
import com.dralevia.racetherobots.tracks.BaseRaceWorld;

public class Car1 extends BaseCar {

	@Override
	public WWSimpleShape makeCar(BaseRaceWorld world, BaseRobot avatar, WWColor color) {
		WWSimpleShape car;
		WWSimpleShape wheel1, wheel2, wheel3, wheel4, axil1, axil2;
		WWSimpleShape carBody;
		// One value for every red body part on face 0, so changing it changes them all.
		float shininess = 1f;

		// Car nose
		carBody = new WWSphere();
		// carBody is reused for each body part; every shape is passed to world.addObject before
		// the variable points to the next one.
		carBody.setFixed(true);
		carBody.setCircleVertices(10);
		carBody.setSize(.75f, .75f, 1.25f);
		carBody.setRotation(-90, 0, 0);
		carBody.setPosition(0, -.75f, -.1f);
		carBody.setTaperX(.5f);
		carBody.setTaperY(.75f);
		carBody.setShearY(-.25f);
		carBody.setMonolithic(true);
		carBody.setPhantom(true);
		carBody.setColor(0, new WWColor(0xE00000));
		carBody.setShininess(0, shininess);
		// Body parts hang off the avatar's id rather than off the torus.
		carBody.setParent(avatar.getId());
		world.addObject(carBody);

		// Car nose wing
		carBody = new WWCylinder();
		carBody.setFixed(true);
		carBody.setSize(.05f, .25f, 1.2f);
		carBody.setRotation(0, 90, 0);
		// The offsets are written relative to the nose at (0, -.75, -.1): the wing sits .5 further
		// along -Y and .2 lower, at (0, -1.25, -.3).
		carBody.setPosition(0, -.75f - .5f, -.1f - .2f);
		carBody.setMonolithic(true);
		carBody.setPhantom(true);
		carBody.setColor(0, new WWColor(0xE00000));
		carBody.setShininess(0, shininess);
		carBody.setParent(avatar.getId());
		world.addObject(carBody);

		// This torus is the car part handed to CarBehavior. The steering wheel, wheels and axles
		// use it as parent, so it is added to the world before them.
		car = new WWTorus();
		car.setFixed(true);
		car.setMonolithic(true);
		car.setPhantom(true);
		car.setColor(0, new WWColor(0xE00000));
		car.setShininess(0, shininess);
		car.setSize(new WWVector(.75f, 1.5f, .5f));
		car.setPosition(new WWVector(0, 0, -.2f));
		car.setParent(avatar.getId());
		world.addObject(car);

		WWSimpleShape shadow = null;
		// Without simple rendering, shadow stays null and CarBehavior receives null for it.
		if (AndroidClientModel.getClientModel().isSimpleRendering()) {
			shadow = new WWBox();
			shadow.setPhantom(true);
			shadow.setSize(1.25f, 2.25f, .01f);
			shadow.setTransparency(0, 1f);
			shadow.setTransparency(1, .01f);
			shadow.setTextureURL(1, "shadow");
			// Drops the shadow by half the avatar's height: for example, sizeZ 1 gives z -0.5.
			shadow.setPosition(0, 0, -avatar.sizeZ / 2);
			shadow.setParent(avatar);
			shadow.setGluedToParent(false);
			world.addObject(shadow);
		}

		// steering wheel
		carBody = new WWCylinder();
		carBody.setFixed(true);
		carBody.setMonolithic(true);
		carBody.setPhantom(true);
		carBody.setColor(0, new WWColor(0f, 0f, 0f));
		carBody.setSize(.3f, .3f, .025f);
		carBody.setHollow(.8f);
		carBody.setRotation(90, 0, 0);
		carBody.setPosition(0, -.6f, .4f);
		// Unlike the other body pieces, the steering wheel is parented to the torus, not to the
		// avatar.
		carBody.setParent(car);
		world.addObject(carBody);

		carBody = new WWCylinder();
		carBody.setFixed(true);
		carBody.setMonolithic(true);
		carBody.setPhantom(true);
		carBody.setColor(0, new WWColor(0xE00000));
		carBody.setShininess(0, shininess);
		carBody.setSize(new WWVector(.1f, .25f, .5f));
		carBody.setPosition(new WWVector(.25f, .5f, -0.0f));
		carBody.setShearY(.75f);
		carBody.setParent(avatar.getId());
		world.addObject(carBody);

		carBody = new WWCylinder();
		carBody.setFixed(true);
		carBody.setMonolithic(true);
		carBody.setPhantom(true);
		carBody.setColor(0, new WWColor(0xE00000));
		carBody.setShininess(0, shininess);
		carBody.setSize(new WWVector(.1f, .25f, .5f));
		carBody.setPosition(new WWVector(-.25f, .5f, -0.0f));
		carBody.setShearY(.75f);
		carBody.setParent(avatar.getId());
		world.addObject(carBody);

		carBody = new WWCylinder();
		carBody.setFixed(true);
		carBody.setMonolithic(true);
		carBody.setPhantom(true);
		carBody.setColor(0, new WWColor(0xE00000));
		carBody.setShininess(0, shininess);
		carBody.setSize(new WWVector(.05f, .25f, 1.2f));
		carBody.setRotation(0, 90, 0);
		// Has the same shape as the nose wing, placed at y .7 at the other end from the wing's y
		// -1.25.
		carBody.setPosition(new WWVector(0, .7f, .25f));
		carBody.setParent(avatar.getId());
		world.addObject(carBody);

		// The four wheels differ only in position, x -.5 or .5 and y -.75 or .75, all at z -.05.
		// They are not set fixed. Face 3 takes the tread texture, and faces 1 and 2 take the rim
		// texture, with face 2 turned 180 degrees.
		wheel1 = new WWCylinder();
		wheel1.setPhantom(true);
		wheel1.setTextureURL(3, "tread");
		wheel1.setTextureScaleX(3, .2f);
		wheel1.setTextureURL(1, "car1rim");
		wheel1.setTextureURL(2, "car1rim");
		wheel1.setTextureRotation(2, 180);
		wheel1.setShininess(3, .1f);
		wheel1.setShininess(1, .25f);
		wheel1.setShininess(2, .25f);
		wheel1.setSize(new WWVector(.5f, .5f, .2f));
		wheel1.setRotation(new WWVector(0, 90, 0));
		wheel1.setPosition(new WWVector(-.5f, -.75f, -.05f));
		wheel1.setParent(car.getId());
		world.addObject(wheel1);

		wheel2 = new WWCylinder();
		wheel2.setPhantom(true);
		wheel2.setTextureURL(3, "tread");
		wheel2.setTextureScaleX(3, .2f);
		wheel2.setTextureURL(1, "car1rim");
		wheel2.setTextureURL(2, "car1rim");
		wheel2.setTextureRotation(2, 180);
		wheel2.setShininess(3, .1f);
		wheel2.setShininess(1, .25f);
		wheel2.setShininess(2, .25f);
		wheel2.setSize(new WWVector(.5f, .5f, .2f));
		wheel2.setRotation(new WWVector(0, 90, 0));
		wheel2.setPosition(new WWVector(-.5f, .75f, -.05f));
		wheel2.setParent(car.getId());
		world.addObject(wheel2);

		wheel3 = new WWCylinder();
		wheel3.setPhantom(true);
		wheel3.setTextureURL(3, "tread");
		wheel3.setTextureScaleX(3, .2f);
		wheel3.setTextureURL(1, "car1rim");
		wheel3.setTextureURL(2, "car1rim");
		wheel3.setTextureRotation(2, 180);
		wheel3.setShininess(3, .1f);
		wheel3.setShininess(1, .25f);
		wheel3.setShininess(2, .25f);
		wheel3.setSize(new WWVector(.5f, .5f, .2f));
		wheel3.setRotation(new WWVector(0, 90, 0));
		wheel3.setPosition(new WWVector(.5f, -.75f, -.05f));
		wheel3.setParent(car.getId());
		world.addObject(wheel3);

		wheel4 = new WWCylinder();
		wheel4.setPhantom(true);
		wheel4.setTextureURL(3, "tread");
		wheel4.setTextureScaleX(3, .2f);
		wheel4.setTextureURL(1, "car1rim");
		wheel4.setTextureURL(2, "car1rim");
		wheel4.setTextureRotation(2, 180);
		wheel4.setShininess(3, .1f);
		wheel4.setShininess(1, .25f);
		wheel4.setShininess(2, .25f);
		wheel4.setSize(new WWVector(.5f, .5f, .2f));
		wheel4.setRotation(new WWVector(0, 90, 0));
		wheel4.setPosition(new WWVector(.5f, .75f, -.05f));
		wheel4.setParent(car.getId());
		world.addObject(wheel4);

		// The axles sit on the wheel rows at y .75 and -.75, at the wheels' z of -.05. Each has
		// length 1 and is turned 90 about Y, which spans the wheels at x -.5 and .5.
		axil1 = new WWCylinder();
		axil1.setFixed(true);
		axil1.setPhantom(true);
		axil1.setMonolithic(true);
		axil1.setParent(car.getId());
		axil1.setColor(0, new WWColor(0x000000));
		axil1.setSize(new WWVector(.1f, .1f, 1));
		axil1.setRotation(0, 90, 0);
		axil1.setPosition(0, .75f, -.05f);
		world.addObject(axil1);

		axil2 = new WWCylinder();
		axil2.setFixed(true);
		axil2.setPhantom(true);
		axil2.setMonolithic(true);
		axil2.setParent(car.getId());
		axil2.setColor(0, new WWColor(0x000000));
		axil2.setSize(new WWVector(.1f, .1f, 1));
		axil2.setRotation(0, 90, 0);
		axil2.setPosition(0, -.75f, -.05f);
		world.addObject(axil2);

		// CarBehavior is an inner class of BaseRaceWorld, so it is created through this world
		// instance. The last argument is .125 here, against .25 in Car2.
		BaseRaceWorld.CarBehavior carBehavior = world.new CarBehavior(avatar, car, wheel1, wheel2, wheel3, wheel4, shadow, .125f);
		// The sound is set before the behavior is added; Car2 leaves it unset.
		carBehavior.sound = "formulaCar";
		avatar.addBehavior(carBehavior);
		carBehavior.setTimer(250);

		return null;
	}
}
