/*
 * Builds a racer for the robot avatar out of textured primitive shapes and adds each one to the
 * race world. A box body hangs from the avatar and carries the parts: a hollow cut-out sphere
 * cockpit, a tapered nose, and two wings, each capped by two six-sided cylinder tips. Three
 * spinning flame boxes hang from the cockpit. A drop shadow is added only under simple rendering.
 * A CarBehavior with no wheels is attached to the avatar, and an anonymous animation on the body
 * reads the avatar's speed to tilt the wings and push the flames.
 */
package com.dralevia.racetherobots.cars;

import com.dralevia.myworld.FastMath;
import com.dralevia.myworld.android.AndroidClientModel;
import com.dralevia.myworld.model.WWAnimation;
import com.dralevia.myworld.model.WWBox;
import com.dralevia.myworld.model.WWColor;
import com.dralevia.myworld.model.WWCylinder;
import com.dralevia.myworld.model.WWObject;
import com.dralevia.myworld.model.WWSimpleShape;
import com.dralevia.myworld.model.WWSphere;
import com.dralevia.myworld.model.WWVector;
import com.dralevia.racetherobots.robots.BaseRobot;
import com.dralevia.racetherobots.tracks.BaseRaceWorld;

/**
 * Only makeCar is overridden. Every shape it creates is phantom and hangs from the avatar, either
 * directly or through another part, so the whole tree is rooted at the robot.
 */
public class Car3 extends BaseCar {

	/**
	 * The body tree is linked by id, while the wing tips, flames and shadow are linked by object
	 * reference. The behavior and animation are built last because they capture the finished shape
	 * locals.
	 */
	@Override
	public WWSimpleShape makeCar(BaseRaceWorld world, BaseRobot avatar, WWColor color) {

		// The body
		WWSimpleShape car = new WWBox();
		car.setFixed(true);
		car.setPhantom(true);
		car.setTextureURL(0, "starfighter3");
		car.setTextureURL(6, "starfighter2");
		car.setTextureRotation(6, -90);
		car.setTextureURL(4, "starfighter2");
		car.setTextureRotation(4, -90);
		car.setSize(new WWVector(.75f, 1.5f, .75f));
		car.setPosition(new WWVector(0, 0, .05f));
		car.setParent(avatar.getId());
		world.addObject(car);

		// shadow stays null unless the client uses simple rendering. It is passed unchanged to
		// CarBehavior, which therefore receives a shadow only in that mode.
		WWSimpleShape shadow = null;
		if (AndroidClientModel.getClientModel().isSimpleRendering()) {
			// Add a shadow
			shadow = new WWBox();
			shadow.setPhantom(true);
			shadow.setSize(5, 4, .01f);
			shadow.setTransparency(0, 1);
			shadow.setTransparency(1, .01f);
			shadow.setTextureURL(1, "shadow3");
			// Lowering the slab by half the avatar's height sets it at the avatar's base; for
			// example, an avatar 2 tall gives z = -1.
			shadow.setPosition(0, 0, -avatar.sizeZ / 2);
			shadow.setTextureRotation(1, 180);
			shadow.setParent(avatar);
			shadow.setGluedToParent(false);
			world.addObject(shadow);
		}

		// The cockpit
		WWSimpleShape cockpit = new WWSphere();
		cockpit.setFixed(true);
		cockpit.setMonolithic(false);
		cockpit.setPhantom(true);
		cockpit.setColor(0, color);
		cockpit.setTextureURL(0, "starfighter3");
		cockpit.setTextureURL(9, "robot5skin");
		// The cockpit is a hollow sphere cut between 0.25 and 0.75, stretched to 1.5 along y and
		// shifted 1.25 along y from the body centre.
		cockpit.setHollow(.8f);
		cockpit.setSize(new WWVector(.8f, 1.5f, .8f));
		cockpit.setCutoutStart(.25f);
		cockpit.setCutoutEnd(.75f);
		cockpit.setPosition(new WWVector(0, 1.25f, 0));
		cockpit.setParent(car.getId());
		world.addObject(cockpit);

		// tapered nose cone
		WWSimpleShape carNose = new WWBox();
		carNose.setFixed(true);
		carNose.setSize(.75f, .75f, 1.5f);
		// Rotating -90 about x turns the 1.5 depth of the nose box toward the y axis, and it is
		// then placed 1.5 down -y from the body.
		carNose.setRotation(-90, 0, 0);
		carNose.setPosition(0, -1.5f, 0);
		carNose.setTaperX(.5f);
		carNose.setTaperY(.75f);
		carNose.setShearY(-.25f);
		carNose.setMonolithic(true);
		carNose.setPhantom(true);
		carNose.setColor(0, color);
		carNose.setTextureURL(4, "starfighter1");
		carNose.setTextureURL(5, "starfighter1");
		carNose.setTextureURL(4, "starfighter2");
		carNose.setTextureURL(6, "starfighter2");
		carNose.setParent(car.getId());
		world.addObject(carNose);
		
		// First wing
		WWSimpleShape wing1 = new WWBox();
		wing1.setMonolithic(true);
		wing1.setPhantom(true);
		wing1.setColor(0, color);
		wing1.setTextureURL(0, "starfighter3");
		wing1.setSize(new WWVector(2.5f, .5f, .05f));
		wing1.setTextureScale(0, 1, 8);
		wing1.setRotation(0, 0, 0);
		// Both wings start with the same size, position and zero rotation. The animation below
		// tilts them in opposite directions about y, so they only part once the avatar moves.
		wing1.setPosition(new WWVector(0, .5f, 0));
		wing1.setParent(car.getId());
		world.addObject(wing1);

		// Each wing tip sits at x = ±1.25, half the 2.5 wing width, so one caps each end of its
		// wing. The tips are parented to the wing object rather than to the body.
		WWCylinder wingend = new WWCylinder();
		wingend.setCircleVertices(6);
		wingend.setFixed(true);
		wingend.setMonolithic(true);
		wingend.setPhantom(true);
		wingend.setColor(0, color);
		wingend.setTextureURL(0, "starfighter3");
		wingend.setSize(.1f, .1f, 1);
		wingend.setTaperX(.75f);
		wingend.setTaperY(.75f);
		wingend.setRotation(-90, 0, 0);
		wingend.setPosition(1.25f, -.2f, 0);
		world.addObject(wingend);
		wingend.setParent(wing1);

		WWCylinder wingend1 = new WWCylinder();
		wingend1.setCircleVertices(6);
		wingend1.setFixed(true);
		wingend1.setMonolithic(true);
		wingend1.setPhantom(true);
		wingend1.setColor(0, color);
		wingend1.setTextureURL(0, "starfighter3");
		wingend1.setSize(.1f, .1f, 1);
		wingend1.setTaperX(.75f);
		wingend1.setTaperY(.75f);
		wingend1.setRotation(-90, 0, 0);
		wingend1.setPosition(-1.25f, -.2f, 0);
		world.addObject(wingend1);
		wingend1.setParent(wing1);

		// second wing
		WWSimpleShape wing2 = new WWBox();
		wing2.setMonolithic(true);
		wing2.setPhantom(true);
		wing2.setColor(0, color);
		wing2.setTextureURL(0, "starfighter3");
		wing2.setTextureScale(0, 1, 8);
		wing2.setSize(new WWVector(2.5f, .5f, .05f));
		wing2.setRotation(0, 0, 0);
		wing2.setPosition(new WWVector(0, .5f, 0));
		wing2.setParent(car.getId());
		world.addObject(wing2);

		WWCylinder wingend2 = new WWCylinder();
		wingend2.setCircleVertices(6);
		wingend2.setFixed(true);
		wingend2.setMonolithic(true);
		wingend2.setPhantom(true);
		wingend2.setColor(0, color);
		wingend2.setTextureURL(0, "starfighter3");
		wingend2.setSize(.1f, .1f, 1);
		wingend2.setTaperX(.75f);
		wingend2.setTaperY(.75f);
		wingend2.setRotation(-90, 0, 0);
		wingend2.setPosition(1.25f, -.2f, 0);
		world.addObject(wingend2);
		wingend2.setParent(wing2);

		WWCylinder wingend3 = new WWCylinder();
		wingend3.setCircleVertices(6);
		wingend3.setFixed(true);
		wingend3.setMonolithic(true);
		wingend3.setPhantom(true);
		wingend3.setColor(0, color);
		wingend3.setTextureURL(0, "starfighter3");
		wingend3.setSize(.1f, .1f, 1);
		wingend3.setTaperX(.75f);
		wingend3.setTaperY(.75f);
		wingend3.setRotation(-90, 0, 0);
		wingend3.setPosition(-1.25f, -.2f, 0);
		world.addObject(wingend3);
		wingend3.setParent(wing2);

		// thrusters
		WWSimpleShape fire1 = new WWBox();
		fire1.setMonolithic(true);
		fire1.setPhantom(true);
		fire1.setTextureURL(0, "robot5skin");
		fire1.setFullBright(0, true);
		fire1.setSize(.35f, .35f, 1);
		fire1.setTaperX(1);
		fire1.setTaperY(1);
		fire1.setShearX(1);
		fire1.setTwist(180);
		fire1.setRotation(90, 0, 0);
		fire1.setAMomentum(new WWVector(0, -720, 0));
		fire1.setPosition(0, -2, 0);
		fire1.setParent(cockpit);
		world.addObject(fire1);

		WWSimpleShape fire2 = new WWBox();
		fire2.setMonolithic(true);
		fire2.setPhantom(true);
		fire2.setTextureURL(0, "robot5skin");
		fire2.setFullBright(0, true);
		fire2.setSize(.2f, .2f, 1.5f);
		fire2.setTaperX(1);
		fire2.setTaperY(1);
		fire2.setShearX(1);
		fire2.setTwist(-180);
		fire2.setRotation(90, 0, 0);
		fire2.setAMomentum(new WWVector(0, 720, 0));
		fire2.setPosition(0, -2, 0);
		fire2.setParent(cockpit);
		world.addObject(fire2);

		WWSimpleShape fire3 = new WWBox();
		fire3.setMonolithic(true);
		fire3.setPhantom(true);
		fire3.setTextureURL(0, "robot5skin");
		fire3.setFullBright(0, true);
		fire3.setSize(.1f, .1f, 2);
		fire3.setTaperX(1);
		fire3.setTaperY(1);
		fire3.setShearX(1);
		fire3.setTwist(180);
		fire3.setRotation(90, 0, 0);
		fire3.setAMomentum(new WWVector(0, -1080, 0));
		fire3.setPosition(0, -2, 0);
		fire3.setParent(cockpit);
		world.addObject(fire3);

		// The avatar and body are passed, with null in all four wheel slots because this car has
		// none, then the shadow (possibly null) and 0. The "thruster" sound is set before the
		// timer is started at 250.
		BaseRaceWorld.CarBehavior carBehavior = world.new CarBehavior(avatar, car, null, null, null, null, shadow, 0);
		carBehavior.sound = "thruster";
		avatar.addBehavior(carBehavior);

		carBehavior.setTimer(250);

		// Parts are told apart by reference equality with the captured locals, so any other object
		// passed in leaves position and rotation untouched.
		car.addBehavior(new WWAnimation() {

			@Override
			public void getAnimatedPosition(WWObject object, WWVector position, long time) {
				if (object == fire1 || object == fire2 || object == fire3) {
					// The flame offset grows with speed: at speed 15 the flames move 1.5 along y,
					// and from speed 20 upward the offset is capped at 2.
					float v = Math.min(2, avatar.getVelocity().length() / 10);
					position.add(0, v, 0);
				}
			}

			@Override
			public void getAnimatedRotation(WWObject object, WWVector rotation, long time) {
				float vel = avatar.getVelocity().length();
				// Wing tilt is the speed clamped to 10: at speed 4 wing1 gets 4 and wing2 gets -4,
				// and at speed 25 they get 10 and -10. The wing cases overwrite rotation.y, while
				// the flame case adds a random jitter of up to ±100 to the existing value.
				if (object == wing1) {
					rotation.y = FastMath.min(10f, vel);
				} else if (object == wing2) {
					rotation.y = FastMath.max(-10f, -vel);
				} else if (object == fire1 || object == fire2 || object == fire3) {
					rotation.y += FastMath.random(-100f, 100f);
				}
			}
		});

		return null;
	}

}
