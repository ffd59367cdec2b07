/*
 * Builds one car model from primitive shapes and adds each to the world: a box body parented to
 * the avatar, with a textured mesh, a light, four torus wheels, an extinguisher assembly and 25
 * small exhaust spheres all hanging off the body or its children. A shadow box is created only
 * when the client model reports simple rendering. It is parented straight to the avatar instead,
 * and otherwise stays null. A world CarBehavior on the avatar receives the body, the wheels and
 * the shadow, and an animation on the body jitters objects named "exhaust" more strongly as the
 * avatar speeds up.
 */
package com.dralevia.racetherobots.cars;

import com.dralevia.myworld.FastMath;
import com.dralevia.myworld.android.AndroidClientModel;
import com.dralevia.myworld.model.WWAnimation;
import com.dralevia.myworld.model.WWBox;
import com.dralevia.myworld.model.WWColor;
import com.dralevia.myworld.model.WWCylinder;
import com.dralevia.myworld.model.WWMesh;
import com.dralevia.myworld.model.WWObject;
import com.dralevia.myworld.model.WWSimpleShape;
import com.dralevia.myworld.model.WWSphere;
import com.dralevia.myworld.model.WWTorus;
import com.dralevia.myworld.model.WWVector;
import com.dralevia.racetherobots.robots.BaseRobot;
import com.dralevia.racetherobots.tracks.BaseRaceWorld;

public class Car5 extends BaseCar {

	@Override
	public WWSimpleShape makeCar(BaseRaceWorld world, final BaseRobot avatar, WWColor color) {
		WWSimpleShape car;

		// The body is parented by the avatar's id, and every later piece except the shadow is
		// parented to it or to one of its descendants.
		car = new WWBox();
		car.setFixed(true);
		car.setMonolithic(true);
		car.setPhantom(true);
		car.setColor(0, new WWColor(1f, .35f, .35f));
		car.setTextureURL(0, "car5body");
		car.setShininess(0, .5f);
		car.setSize(new WWVector(.8f, 2f, .5f));
		car.setPosition(new WWVector(0, -.2f, -.2f));
		car.setSolid(false);
		car.setShearY(.125f);
		car.setTaperY(.125f);
		car.setHollow(0.8f);
		car.setParent(avatar.getId());
		world.addObject(car);

		// An 8 by 4 mesh, textured and shifted 0.1 along y, sits over the body.
		WWMesh garbage = new WWMesh(.6f, 1.6f, .5f);
		garbage.setMeshSize(8, 4);
		garbage.setFixed(true);
		garbage.setMonolithic(true);
		garbage.setPhantom(true);
		garbage.setTextureURL(0, "garbage");
		garbage.setTextureScale(0, 0.5f, 1f);
		garbage.setPosition(0, 0.1f, 0);
		garbage.setParent(car);
		world.addObject(garbage);

		// The body's y size is 2, so its half-length is 1, and y = -0.79 places this full-bright
		// light near the -y end; it is tilted 37 degrees about x.
		WWSphere carLight = new WWSphere(0.25f, 0.125f, 0.25f);
		carLight.setFixed(true);
		carLight.setMonolithic(true);
		carLight.setPhantom(true);
		carLight.setTextureURL(0, "car5light");
		carLight.setFullBright(0, true);
		carLight.setPosition(0, -0.79f, 0);
		carLight.setRotation(37, 0, 0);
		carLight.setParent(car);
		world.addObject(carLight);

		// The shadow
		WWSimpleShape shadow = null;
		// The shadow sits at the bottom of the avatar: z = -sizeZ / 2, so an avatar 1 tall puts it
		// at -0.5. It is not glued to its parent. Side 0 gets transparency 1 and side 1 carries
		// the "shadow" texture.
		if (AndroidClientModel.getClientModel().isSimpleRendering()) {
			shadow = new WWBox();
			shadow.setPhantom(true);
			shadow.setSize(1.5f, 2.5f, .01f);
			shadow.setTransparency(0, 1f);
			shadow.setTransparency(1, .01f);
			shadow.setTextureURL(1, "shadow");
			shadow.setPosition(0f, 0f, -avatar.sizeZ / 2);
			shadow.setParent(avatar);
			shadow.setGluedToParent(false);
			world.addObject(shadow);
		}

		// Wheels
		WWSimpleShape wheel1 = new WWTorus();
		wheel1.setPhantom(true);
		wheel1.setTextureURL(3, "car5tread");
		wheel1.setTextureScaleX(3, .3f);
		wheel1.setTextureScaleY(3, .2f);
		wheel1.setSize(new WWVector(0.5f, 0.5f, 0.2f));
		wheel1.setRotation(new WWVector(0, 90f, 0));
		wheel1.setPosition(new WWVector(-.5f, -.5f, -.05f));
		wheel1.setParent(car.getId());
		world.addObject(wheel1);

		WWSimpleShape wheel2 = new WWTorus();
		wheel2.setPhantom(true);
		wheel2.setTextureURL(3, "car5tread");
		wheel2.setTextureScaleX(3, .3f);
		wheel2.setTextureScaleY(3, .2f);
		wheel2.setSize(new WWVector(0.5f, 0.5f, 0.2f));
		wheel2.setRotation(new WWVector(0, 90f, 0));
		wheel2.setPosition(new WWVector(-.5f, .5f, -.05f));
		wheel2.setParent(car.getId());
		world.addObject(wheel2);

		WWSimpleShape wheel3 = new WWTorus();
		wheel3.setPhantom(true);
		wheel3.setTextureURL(3, "car5tread");
		wheel3.setTextureScaleX(3, .3f);
		wheel3.setTextureScaleY(3, .2f);
		wheel3.setSize(new WWVector(0.5f, 0.5f, 0.2f));
		wheel3.setRotation(new WWVector(0, 90f, 0));
		wheel3.setPosition(new WWVector(.5f, -.5f, -.05f));
		wheel3.setParent(car.getId());
		world.addObject(wheel3);

		WWSimpleShape wheel4 = new WWTorus();
		wheel4.setPhantom(true);
		wheel4.setTextureURL(3, "car5tread");
		wheel4.setTextureScaleX(3, .3f);
		wheel4.setTextureScaleY(3, .2f);
		wheel4.setSize(new WWVector(0.5f, 0.5f, 0.2f));
		wheel4.setRotation(new WWVector(0, 90f, 0));
		wheel4.setPosition(new WWVector(.5f, .5f, -.05f));
		wheel4.setParent(car.getId());
		world.addObject(wheel4);

		// Fire Extinguisher
		WWSimpleShape extinguisher = new WWCylinder();
		extinguisher.setFixed(true);
		extinguisher.setPhantom(true);
		extinguisher.setColor(0, new WWColor(1f, 0f, 0f));
		extinguisher.setShininess(0, 1f);
		extinguisher.setSize(0.3f, 0.3f, 0.8f);
		extinguisher.setPosition(0f, 0.6f, 0.1f);
		extinguisher.setRotation(10f, 0f, 0f);
		world.addObject(extinguisher);
		extinguisher.setParent(car);

		// The extinguisher is 0.8 long, so its end is at 0.4. This top, 0.1 high and centred at
		// 0.45, covers 0.4 to 0.5, and the neck at 0.55 covers 0.5 to 0.6 directly above it.
		WWSimpleShape extinguisherTop = new WWCylinder();
		extinguisherTop.setFixed(true);
		extinguisherTop.setPhantom(true);
		extinguisherTop.setColor(0, new WWColor(1f, 0f, 0f));
		extinguisherTop.setShininess(0, 1f);
		extinguisherTop.setSize(0.3f, 0.3f, 0.1f);
		extinguisherTop.setTaperX(0.5f);
		extinguisherTop.setTaperY(0.5f);
		extinguisherTop.setPosition(0f, 0f, 0.45f);
		world.addObject(extinguisherTop);
		extinguisherTop.setParent(extinguisher);

		WWSimpleShape extinguisherNeck = new WWCylinder();
		extinguisherNeck.setFixed(true);
		extinguisherNeck.setPhantom(true);
		extinguisherNeck.setColor(0, new WWColor(.1f, .1f, .1f));
		extinguisherNeck.setShininess(0, 0.25f);
		extinguisherNeck.setSize(0.15f, 0.15f, 0.1f);
		extinguisherNeck.setPosition(0f, 0f, 0.55f);
		world.addObject(extinguisherNeck);
		extinguisherNeck.setParent(extinguisher);

		// The spout is parented to the neck, turned -90 degrees about x and pushed 0.2 along y, so
		// it points sideways out of the neck.
		WWSimpleShape extinguisherSpout = new WWCylinder();
		extinguisherSpout.setFixed(true);
		extinguisherSpout.setPhantom(true);
		extinguisherSpout.setColor(0, new WWColor(.1f, .1f, .1f));
		extinguisherSpout.setShininess(0, 0.25f);
		extinguisherSpout.setSize(0.3f, 0.3f, 0.4f);
		extinguisherSpout.setTaperX(0.75f);
		extinguisherSpout.setTaperY(0.75f);
		extinguisherSpout.setHollow(0.8f);
		extinguisherSpout.setRotation(-90f, 0f, 0f);
		extinguisherSpout.setPosition(0f, 0.2f, 0f);
		world.addObject(extinguisherSpout);
		extinguisherSpout.setParent(extinguisherNeck);

		// Exhaust particles
      WWSphere[] exhaust = new WWSphere[25];
      for (int i = 0; i < exhaust.length; i++) {
         exhaust[i] = new WWSphere();
         exhaust[i].setCircleVertices(8);
         exhaust[i].setName("exhaust");
         exhaust[i].setSize(0.1f, 0.1f, 0.1f);
         exhaust[i].setPhantom(true);
         exhaust[i].setMonolithic(true);
         world.addObject(exhaust[i]);
         exhaust[i].setParent(extinguisherNeck);
		}

		// CarBehavior is an inner class of BaseRaceWorld, hence the world.new syntax. The shadow
		// passed here may be null, and wheel1 to wheel4 go in the order built.
		BaseRaceWorld.CarBehavior carBehavior = world.new CarBehavior(avatar, car, wheel1, wheel2, wheel3, wheel4, shadow, .5f);
		carBehavior.sound = "movingGrass";
		avatar.addBehavior(carBehavior);
		carBehavior.setTimer(250);

		// dy is drawn from 0 to 0.25·sqrt(speed). At speed 16, sqrt gives 4, so dy is up to 1, and
		// dx and dz are up to ±0.2. At rest the range collapses to 0 and nothing moves. The offset
		// is added in place to the supplied position.
		car.addBehavior(new WWAnimation() {

			@Override
			public void getAnimatedPosition(WWObject object, WWVector position, long time) {
				// The null check keeps unnamed objects from failing the equals call.
				if (object.getName() != null && object.getName().equals("exhaust")) {
					float dy = FastMath.random(0, .25f * (float) Math.sqrt(avatar.getVelocity().length()));
					float dx = FastMath.random(-dy / 5, dy / 5);
					float dz = FastMath.random(-dy / 5, dy / 5);
					position.add(dx, dy, dz);
				}
			}

			// Rotation is left untouched.
			@Override
			public void getAnimatedRotation(WWObject object, WWVector rotation, long time) {
			}
		});

		return null;
	}

}
