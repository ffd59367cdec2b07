/*
 * Builds a four-wheeled racer for the robot avatar out of shaded primitive shapes and adds each
 * one to the race world. A zero-sized box hangs from the avatar and anchors a stretched sphere
 * body, four cut-out sphere wheel wells, two exhaust pipes and four tread-textured wheel
 * cylinders. Two smoke particle emitters hang from the avatar itself. A drop shadow is added only
 * under simple rendering. A CarBehavior is attached to the avatar with the body box, the four
 * wheels and the shadow.
 */
package com.dralevia.racetherobots.cars;

import com.dralevia.myworld.android.AndroidClientModel;
import com.dralevia.myworld.model.WWBox;
import com.dralevia.myworld.model.WWColor;
import com.dralevia.myworld.model.WWCylinder;
import com.dralevia.myworld.model.WWParticleEmitter;
import com.dralevia.myworld.model.WWSimpleShape;
import com.dralevia.myworld.model.WWSphere;
import com.dralevia.myworld.model.WWVector;
import com.dralevia.racetherobots.robots.BaseRobot;
import com.dralevia.racetherobots.tracks.BaseRaceWorld;

/**
 * Only makeCar is overridden. Every box, sphere and cylinder it adds is phantom, and the body,
 * wells, pipes and wheels all sit under the body box, which sits under the avatar.
 */
public class Car4 extends BaseCar {

	@Override
	public WWSimpleShape makeCar(BaseRaceWorld world, BaseRobot avatar, WWColor color) {

		// One shininess value is shared by the body box, the body sphere and all four wells so
		// they shade alike. The pipes and wheels use their own fixed values.
		float shininess = 1.0f;
		
		// The body
		WWSimpleShape car = new WWBox();
		car.setFixed(true);
		car.setMonolithic(true);
		car.setPhantom(true);
		car.setTaperX(.25f);
		car.setTaperY(.25f);
		car.setColor(0, color);
		car.setShininess(0, shininess);
		// At size zero the body box holds no volume of its own, so its tapers, colour and
		// shininess add nothing visible. It only offsets its children by (0, -0.3, -0.2) from the
		// avatar.
		car.setSize(new WWVector(0, 0, 0));
		car.setPosition(new WWVector(0, -.3f, -.2f));
		car.setParent(avatar.getId());
		world.addObject(car);

		WWSimpleShape shadow = null;
		// shadow stays null unless simple rendering is on, and CarBehavior takes whatever value
		// results.
		if (AndroidClientModel.getClientModel().isSimpleRendering()) {
			// shadow
			shadow = new WWBox();
			shadow.setPhantom(true);
			shadow.setSize(1.5f, 2f, .01f);
			shadow.setTransparency(0, 1);
			shadow.setTransparency(1, .01f);
			shadow.setTextureURL(1, "shadow");
			// Lowering the 1.5 by 2 slab by half the avatar's height sets it at the avatar's base;
			// for example, an avatar 1 tall gives z = -0.5.
			shadow.setPosition(0, 0, -avatar.sizeZ / 2);
			shadow.setParent(avatar);
			shadow.setGluedToParent(false);
			world.addObject(shadow);
		}

		// The main body shape
		WWSimpleShape carbody = new WWSphere();
		carbody.setFixed(true);
		carbody.setMonolithic(true);
		carbody.setPhantom(true);
		carbody.setColor(0, color);
		carbody.setTextureURL(0, "mach5");
		carbody.setTextureOffsetX(0, 1);
		carbody.setShininess(0, shininess);
		carbody.setSize(new WWVector(1.4f, .9f, 2.4f));
		carbody.setTaperX(.4f);
		carbody.setTaperY(.6f);
		// Rotating -90 about x turns the 2.4 depth toward the y axis, so the tapered body sphere
		// is longest along y, like the wells and wheels laid out below.
		carbody.setRotation(-90, 0, 0);
		carbody.setPosition(new WWVector(0, 0, .1f));
		carbody.setParent(car.getId());
		world.addObject(carbody);

		// the front wells
		WWSimpleShape leftFrontWell = new WWSphere();
		leftFrontWell.setFixed(true);
		leftFrontWell.setMonolithic(true);
		leftFrontWell.setPhantom(true);
		leftFrontWell.setColor(0, color);
		leftFrontWell.setShininess(0, shininess);
		leftFrontWell.setSize(new WWVector(.5f, .8f, 1f));
		leftFrontWell.setTaperX(.25f);
		leftFrontWell.setTaperY(.25f);
		leftFrontWell.setCutoutStart(.25f);
		leftFrontWell.setCutoutEnd(.75f);
		leftFrontWell.setRotation(90, 0, 0);
		leftFrontWell.setPosition(new WWVector(-.45f, -0.4f, -0));
		leftFrontWell.setParent(car.getId());
		world.addObject(leftFrontWell);

		WWSimpleShape rightFrontWell = new WWSphere();
		rightFrontWell.setFixed(true);
		rightFrontWell.setMonolithic(true);
		rightFrontWell.setPhantom(true);
		rightFrontWell.setColor(0, color);
		rightFrontWell.setShininess(0, shininess);
		rightFrontWell.setSize(new WWVector(.5f, .8f, 1f));
		rightFrontWell.setTaperX(.25f);
		rightFrontWell.setTaperY(.25f);
		rightFrontWell.setCutoutStart(.25f);
		rightFrontWell.setCutoutEnd(.75f);
		rightFrontWell.setRotation(90, 0, 0);
		rightFrontWell.setPosition(new WWVector(.45f, -.4f, -0));
		rightFrontWell.setParent(car.getId());
		world.addObject(rightFrontWell);

		// the rear wells
		WWSimpleShape leftRearWell = new WWSphere();
		leftRearWell.setFixed(true);
		leftRearWell.setMonolithic(true);
		leftRearWell.setPhantom(true);
		leftRearWell.setColor(0, color);
		leftRearWell.setShininess(0, shininess);
		leftRearWell.setSize(new WWVector(.5f, .8f, 1f));
		leftRearWell.setTaperX(.25f);
		leftRearWell.setTaperY(.25f);
		leftRearWell.setCutoutStart(.25f);
		leftRearWell.setCutoutEnd(.75f);
		leftRearWell.setRotation(90, 0, 0);
		leftRearWell.setPosition(new WWVector(-.45f, .6f, -0));
		leftRearWell.setParent(car.getId());
		world.addObject(leftRearWell);

		WWSimpleShape rightRearWell = new WWSphere();
		rightRearWell.setFixed(true);
		rightRearWell.setMonolithic(true);
		rightRearWell.setPhantom(true);
		rightRearWell.setColor(0, color);
		rightRearWell.setShininess(0, shininess);
		rightRearWell.setSize(new WWVector(.5f, .8f, 1f));
		rightRearWell.setTaperX(.25f);
		rightRearWell.setTaperY(.25f);
		rightRearWell.setCutoutStart(.25f);
		rightRearWell.setCutoutEnd(.75f);
		rightRearWell.setRotation(90, 0, 0);
		rightRearWell.setPosition(new WWVector(.45f, .6f, -0));
		rightRearWell.setParent(car.getId());
		world.addObject(rightRearWell);

		// the exhaust pipes
		WWSimpleShape pipe = new WWCylinder();
		pipe.setFixed(true);
		pipe.setMonolithic(true);
		pipe.setPhantom(true);
		pipe.setColor(3, new WWColor(.5f, .5f, .5f));
		pipe.setShininess(3, 1);
		pipe.setColor(2, new WWColor(0f, 0f, 0f));
		pipe.setSize(.1f, .1f, .5f);
		pipe.setRotation(-90, 0, 0);
		pipe.setPosition(.3f, .9f, -.1f);
		pipe.setParent(car.getId());
		world.addObject(pipe);

		WWSimpleShape pipe1 = new WWCylinder();
		pipe1.setFixed(true);
		pipe1.setMonolithic(true);
		pipe1.setPhantom(true);
		pipe1.setColor(3, new WWColor(.5f, .5f, .5f));
		pipe1.setShininess(3, 1);
		pipe1.setColor(2, new WWColor(0f, 0f, 0f));
		pipe1.setSize(.1f, .1f, .5f);
		pipe1.setRotation(-90, 0, 0);
		pipe1.setPosition(-.3f, .9f, -.1f);
		pipe1.setParent(car.getId());
		world.addObject(pipe1);

		// Exhaust
		WWParticleEmitter exhaust = new WWParticleEmitter();
		exhaust.setSize(1, 1, 1);
		exhaust.setPosition(.3f, 1f, -.3f);
		exhaust.setParent(avatar.getId());
		exhaust.setTexture(0, "smoke", 1f, 1f);
		exhaust.setTransparency(0, .6f);
		exhaust.setParticleSize(1);
		exhaust.setParticleCount(30);
		exhaust.setAnimation(new ExhaustAnimation());
		world.addObject(exhaust);
		exhaust.startAnimation(world.getWorldTime());
		WWParticleEmitter exhaust1 = new WWParticleEmitter();
		exhaust1.setSize(1, 1, 1);
		exhaust1.setPosition(-.3f, 1f, -.3f);
		exhaust1.setParent(avatar.getId());
		exhaust1.setTexture(0, "smoke", 1f, 1f);
		exhaust1.setTransparency(0, .6f);
		exhaust1.setParticleSize(1);
		exhaust1.setParticleCount(30);
		exhaust1.setAnimation(new ExhaustAnimation());
		world.addObject(exhaust1);
		exhaust1.startAnimation(world.getWorldTime());

		// Wheels
		WWSimpleShape wheel1 = new WWCylinder();
		wheel1.setPhantom(true);
		wheel1.setTextureURL(3, "tread");
		wheel1.setTextureScaleX(3, .3f); // TODO maybe this should take into account the rotation
		wheel1.setShininess(3, .1f);
		wheel1.setColor(1, new WWColor(0x101010));
		wheel1.setShininess(1, .25f);
		wheel1.setColor(2, new WWColor(0x101010));
		wheel1.setShininess(2, .25f);
		wheel1.setSize(new WWVector(.5f, .5f, .2f));
		wheel1.setRotation(new WWVector(0, 90, 0));
		wheel1.setPosition(new WWVector(-.5f, -.5f, -.05f));
		wheel1.setParent(car.getId());
		world.addObject(wheel1);

		WWSimpleShape wheel2 = new WWCylinder();
		wheel2.setPhantom(true);
		wheel2.setTextureURL(3, "tread");
		wheel2.setTextureScaleX(3, .3f); // TODO maybe this should take into account the rotation
		wheel2.setShininess(3, .1f);
		wheel2.setColor(1, new WWColor(0x101010));
		wheel2.setShininess(1, .25f);
		wheel2.setColor(2, new WWColor(0x101010));
		wheel2.setShininess(2, .25f);
		wheel2.setSize(new WWVector(.5f, .5f, .2f));
		wheel2.setRotation(new WWVector(0, 90, 0));
		wheel2.setPosition(new WWVector(-.5f, .5f, -.05f));
		wheel2.setParent(car.getId());
		world.addObject(wheel2);

		WWSimpleShape wheel3 = new WWCylinder();
		wheel3.setPhantom(true);
		wheel3.setTextureURL(3, "tread");
		wheel3.setTextureScaleX(3, .3f); // TODO maybe this should take into account the rotation
		wheel3.setShininess(3, .1f);
		wheel3.setColor(1, new WWColor(0x101010));
		wheel3.setShininess(1, .25f);
		wheel3.setColor(2, new WWColor(0x101010));
		wheel3.setShininess(2, .25f);
		wheel3.setSize(new WWVector(.5f, .5f, .2f));
		wheel3.setRotation(new WWVector(0, 90, 0));
		wheel3.setPosition(new WWVector(.5f, -.5f, -.05f));
		wheel3.setParent(car.getId());
		world.addObject(wheel3);

		WWSimpleShape wheel4 = new WWCylinder();
		wheel4.setPhantom(true);
		wheel4.setTextureURL(3, "tread");
		wheel4.setTextureScaleX(3, .3f); // TODO maybe this should take into account the rotation
		wheel4.setShininess(3, .1f);
		wheel4.setColor(1, new WWColor(0x101010));
		wheel4.setShininess(1, .25f);
		wheel4.setColor(2, new WWColor(0x101010));
		wheel4.setShininess(2, .25f);
		wheel4.setSize(new WWVector(.5f, .5f, .2f));
		wheel4.setRotation(new WWVector(0, 90, 0));
		wheel4.setPosition(new WWVector(.5f, .5f, -.05f));
		wheel4.setParent(car.getId());
		world.addObject(wheel4);

		// The wheels go to CarBehavior in this order: wheel1 (-x, -y), wheel2 (-x, +y), wheel3
		// (+x, -y), wheel4 (+x, +y). The shadow and 0.25 follow, and unlike Car3 no sound is set
		// here.
		BaseRaceWorld.CarBehavior carBehavior = world.new CarBehavior(avatar, car, wheel1, wheel2, wheel3, wheel4, shadow, .25f);
		avatar.addBehavior(carBehavior);

		// The timer is started at 250 only after the behavior is attached to the avatar, and the
		// method then returns null.
		carBehavior.setTimer(250);
		return null;
	}

}
