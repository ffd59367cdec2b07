/*
 * Builds a car around a robot avatar: a cylinder base, a box body carrying the given color, two
 * exhaust pipes with a smoke particle emitter, a top wing and four wheels. Each part is
 * configured, parented to the avatar or the base, and added to the world. Parts that take
 * car.getId() as parent come after the base is added. The emitter is added to the world before its
 * animation starts at the current world time. The base, the wheels and the optional shadow go to a
 * CarBehavior attached to the avatar.
 */
package com.dralevia.racetherobots.cars;

import com.dralevia.myworld.android.AndroidClientModel;
import com.dralevia.myworld.model.WWBox;
import com.dralevia.myworld.model.WWColor;
import com.dralevia.myworld.model.WWCylinder;
import com.dralevia.myworld.model.WWParticleEmitter;
import com.dralevia.myworld.model.WWSimpleShape;
import com.dralevia.myworld.model.WWVector;
import com.dralevia.racetherobots.robots.BaseRobot;
import com.dralevia.racetherobots.tracks.BaseRaceWorld;

public class Car2 extends BaseCar {

	@Override
	public WWSimpleShape makeCar(BaseRaceWorld world, BaseRobot avatar, WWColor color) {
		WWSimpleShape carBody;

		float carShiny = .5f;

		// Car base
		WWSimpleShape car = new WWCylinder();
		car.setFixed(true);
		// The base is the only part left non-monolithic. Face 1 takes a dark color, and face 3
		// takes the grill texture, scaled .5 on Y.
		car.setMonolithic(false);
		car.setPhantom(true);
		car.setColor(1, new WWColor(0x202020));
		car.setShininess(1, carShiny);
		car.setTextureURL(3, "grill");
		car.setShininess(3, .5f);
		car.setSize(new WWVector(1.0f, 2.2f, .45f));
		car.setPosition(new WWVector(0, -.25f, -0.2f));
		car.setSolid(false);
		car.setShearY(0f);
		car.setTaperY(.25f);
		car.setTextureScaleY(3, .5f);
		car.setParent(avatar.getId());
		world.addObject(car);

		WWSimpleShape shadow = null;
		// Without simple rendering, shadow stays null and CarBehavior receives null for it. This
		// shadow is 1.5 by 2.5, against 1.25 by 2.25 in Car1.
		if (AndroidClientModel.getClientModel().isSimpleRendering()) {
			// Car drop shadow
			shadow = new WWBox();
			shadow.setPhantom(true);
			shadow.setSize(1.5f, 2.5f, .01f);
			shadow.setTransparency(0, 1f);
			shadow.setTransparency(1, .01f);
			shadow.setTextureURL(1, "shadow");
			// Drops the shadow by half the avatar's height: for example, sizeZ 1 gives z -0.5.
			shadow.setPosition(0, 0, -avatar.sizeZ / 2);
			shadow.setParent(avatar);
			shadow.setGluedToParent(false);
			world.addObject(shadow);
		}

		// Car body
		carBody = new WWBox();
		// Each of the six box faces gets its own texture, except face 2, which takes the color
		// argument. The body is parented to the base and sits .1 along Y from it.
		carBody.setFixed(true);
		carBody.setPhantom(true);
		carBody.setShininess(0, carShiny);
		carBody.setTextureURL(1, "car2top");
		carBody.setColor(2, color);
		carBody.setTextureURL(3, "car2front");
		carBody.setTextureURL(4, "car2side");
		carBody.setTextureURL(5, "car2rear");
		carBody.setTextureURL(6, "car2side");
		carBody.setSize(new WWVector(1.1f, 2.1f, .5f));
		carBody.setPosition(new WWVector(0, .1f, 0));
		carBody.setSolid(false);
		carBody.setShearY(.125f);
		carBody.setTaperY(.24f);
		carBody.setParent(car.getId());
		world.addObject(carBody);

		// Exhaust pipe
		carBody = new WWCylinder();
		carBody.setFixed(true);
		carBody.setMonolithic(true);
		carBody.setPhantom(true);
		carBody.setColor(0, new WWColor(.6f,.6f,.6f));
		carBody.setShininess(0, 1f);
		carBody.setHollow(.5f);
		carBody.setSize(.1f,.1f,.5f);
		carBody.setRotation(-90,0,0);
		// The two pipes differ only in x: .4 here and .3 for the second.
		carBody.setPosition(.4f, 1f, -.18f);
		carBody.setParent(car.getId());
		world.addObject(carBody);
	
		// Second exhaust pipe
		carBody = new WWCylinder();
		carBody.setFixed(true);
		carBody.setMonolithic(true);
		carBody.setPhantom(true);
		carBody.setColor(0, new WWColor(.6f,.6f,.6f));
		carBody.setShininess(0, 1f);
		carBody.setHollow(.5f);
		carBody.setSize(.1f,.1f,.5f);
		carBody.setRotation(-90,0,0);
		carBody.setPosition(.3f, 1f, -.18f);
		carBody.setParent(car.getId());
		world.addObject(carBody);
		
		WWParticleEmitter particleEmitter = new WWParticleEmitter();
		particleEmitter.setSize(1,1,1);
		// The emitter's x of .35 lies midway between the pipes at .3 and .4, and its y of 1.2 lies
		// just past their y of 1. The emitter hangs off the avatar, while the pipes hang off the
		// base.
		particleEmitter.setPosition(.35f, 1.2f, -.3f);
		particleEmitter.setParent(avatar.getId());
		particleEmitter.setTexture(0, "smoke", 1,1);
		particleEmitter.setTransparency(0, .5f);
		particleEmitter.setParticleSize(1);
		particleEmitter.setParticleCount(30);
		particleEmitter.setAnimation(new ExhaustAnimation());
		world.addObject(particleEmitter);
		// Starts only after addObject, using the world's current time.
		particleEmitter.startAnimation(world.getWorldTime());
	
		// Car top wing
		carBody = new WWCylinder();
		// Hollowness is .9 here, against .5 for the pipes. This wing sets its parent before its
		// position, unlike the other parts.
		carBody.setFixed(true);
		carBody.setPhantom(true);
		carBody.setMonolithic(true);
		carBody.setHollow(.9f);
		carBody.setColor(0, new WWColor(0x202020));
		carBody.setShininess(0, carShiny);
		carBody.setSize(1.1f,.3f,.2f);
		carBody.setRotation(90,0,0);
		carBody.setParent(car.getId());
		carBody.setPosition(0, 1.05f, .25f);
		world.addObject(carBody);

		// The wheels differ only in position, x -.5 or .5 and y -.25 or .75, so the wheel rows are
		// 1 apart, against 1.5 in Car1. The rim textures on faces 1 and 2 are scaled .125 on X,
		// and the tread on face 3 is scaled .3.
		WWSimpleShape wheel1 = new WWCylinder();
		wheel1.setPhantom(true);
		wheel1.setTextureURL(3, "tread");
		wheel1.setTextureScaleX(3, .3f);
		wheel1.setTextureURL(1, "car2rim");
		wheel1.setTextureScaleX(1,.125f);
		wheel1.setTextureURL(2, "car2rim");
		wheel1.setTextureRotation(2, 180);
		wheel1.setTextureScaleX(2,.125f);
		wheel1.setShininess(3, .1f);
		wheel1.setShininess(1, .25f);
		wheel1.setShininess(2, .25f);
		wheel1.setSize(new WWVector(.5f, .5f, .2f));
		wheel1.setRotation(new WWVector(0, 90, 0));
		wheel1.setPosition(new WWVector(-.5f, -.25f, -.05f));
		wheel1.setParent(car.getId());
		world.addObject(wheel1);

		WWSimpleShape wheel2 = new WWCylinder();
		wheel2.setPhantom(true);
		wheel2.setTextureURL(3, "tread");
		wheel2.setTextureScaleX(3,.3f);
		wheel2.setTextureURL(1, "car2rim");
		wheel2.setTextureScaleX(1,.125f);
		wheel2.setTextureURL(2, "car2rim");
		wheel2.setTextureRotation(2, 180);
		wheel2.setTextureScaleX(2,.125f);
		wheel2.setShininess(3, .1f);
		wheel2.setShininess(1, .25f);
		wheel2.setShininess(2, .25f);
		wheel2.setSize(new WWVector(.5f, .5f, .2f));
		wheel2.setRotation(new WWVector(0, 90, 0));
		wheel2.setPosition(new WWVector(-.5f, .75f, -.05f));
		wheel2.setParent(car.getId());
		world.addObject(wheel2);

		WWSimpleShape wheel3 = new WWCylinder();
		wheel3.setPhantom(true);
		wheel3.setTextureURL(3, "tread");
		wheel3.setTextureScaleX(3,.3f);
		wheel3.setTextureURL(1, "car2rim");
		wheel3.setTextureScaleX(1,.125f);
		wheel3.setTextureURL(2, "car2rim");
		wheel3.setTextureRotation(2, 180);
		wheel3.setTextureScaleX(2,.125f);
		wheel3.setShininess(3, .1f);
		wheel3.setShininess(1, .25f);
		wheel3.setShininess(2, .25f);
		wheel3.setSize(new WWVector(.5f, .5f, .2f));
		wheel3.setRotation(new WWVector(0, 90, 0));
		wheel3.setPosition(new WWVector(.5f, -.25f, -.05f));
		wheel3.setParent(car.getId());
		world.addObject(wheel3);

		WWSimpleShape wheel4 = new WWCylinder();
		wheel4.setPhantom(true);
		wheel4.setTextureURL(3, "tread");
		wheel4.setTextureScaleX(3,.3f);
		wheel4.setTextureURL(1, "car2rim");
		wheel4.setTextureScaleX(1,.125f);
		wheel4.setTextureURL(2, "car2rim");
		wheel4.setTextureRotation(2, 180);
		wheel4.setTextureScaleX(2,.125f);
		wheel4.setShininess(3, .1f);
		wheel4.setShininess(1, .25f);
		wheel4.setShininess(2, .25f);
		wheel4.setSize(new WWVector(.5f, .5f, .2f));
		wheel4.setRotation(new WWVector(0, 90, 0));
		wheel4.setPosition(new WWVector(.5f, .75f, -.05f));
		wheel4.setParent(car.getId());
		world.addObject(wheel4);

		// The last argument is .25, against .125 in Car1. No sound is set before the behavior is
		// added to the avatar and given a timer of 250.
		BaseRaceWorld.CarBehavior carBehavior = world.new CarBehavior(avatar, car, wheel1, wheel2, wheel3, wheel4, shadow, .25f);
		avatar.addBehavior(carBehavior);
		carBehavior.setTimer(250);
		return null;
	}
}
