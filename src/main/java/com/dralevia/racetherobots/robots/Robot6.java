/*
 * Builds a light-blue robot from cylinders lying on their sides, with a blinking pair of ears, a
 * doily hat and a scarf. Every part hangs either from the avatar object or from the head's id, so
 * the head must be added before its antenna, ears and hat. One timer behavior on one ear switches
 * both ears' full-bright state every second. An animation on the avatar turns the head about z in
 * step with the avatar's turning momentum. Last, a car is built.
 */
package com.dralevia.racetherobots.robots;

import com.dralevia.myworld.model.WWAnimation;
import com.dralevia.myworld.model.WWBehavior;
import com.dralevia.myworld.model.WWColor;
import com.dralevia.myworld.model.WWCylinder;
import com.dralevia.myworld.model.WWObject;
import com.dralevia.myworld.model.WWSimpleShape;
import com.dralevia.myworld.model.WWSphere;
import com.dralevia.myworld.model.WWVector;
import com.dralevia.racetherobots.cars.Car6;
import com.dralevia.racetherobots.tracks.BaseRaceWorld;

public class Robot6 extends BaseRobot {

	public Robot6(final BaseRaceWorld world) {
		super(world);
		this.setName("Rosie");
		float robotShiny = 0.5f;
		WWColor robotColor = new WWColor(0.59375f, 0.84375f, 0.98046875f);

		WWSimpleShape robotBody;
		// body --------------------------------------
		robotBody = new WWCylinder();
		robotBody.setFixed(true);
		robotBody.setMonolithic(true);
		robotBody.setPhantom(true);
		robotBody.setColor(0, robotColor);
		robotBody.setShininess(0, robotShiny);
		robotBody.setSize(new WWVector(0.7f, 0.5f, 0.6f));
		// A 90-degree y rotation lays the cylinder on its side; the head below uses the same
		// rotation.
		robotBody.setRotation(0f, 90f, 0f);
		robotBody.setParent(avatarId);
		world.addObject(robotBody);

		// head
		robotBody = new WWCylinder();
		WWSimpleShape head = robotBody;
		robotBody.setSize(0.35f, 0.35f, 0.5f);
		robotBody.setColor(0, robotColor);
		robotBody.setShininess(0, robotShiny);
		// On side index 3 the face texture is rotated 90 degrees and scaled to 0.8 in Y, and that
		// side also gets the shared shininess.
		robotBody.setTextureRotation(3, 90);
		robotBody.setTextureURL(3, "robot6face");
		robotBody.setTextureScaleY(3, 0.8f);
		robotBody.setShininess(3, robotShiny);
		robotBody.setPhantom(true);
		robotBody.setParent(avatarId);
		robotBody.setRotation(0f, 90f, 0f);
		robotBody.setPosition(0f, 0f, 0.5f);
		// The antenna, both ears and the hat name headId as their parent.
		int headId = world.addObject(robotBody);

		// antenna
		WWCylinder antenna = new WWCylinder();
		antenna.setFixed(true);
		antenna.setMonolithic(true);
		antenna.setPhantom(true);
		antenna.setColor(0, new WWColor(0, 0, 0));
		antenna.setSize(new WWVector(.02f, .02f, .7f));
		antenna.setPosition(0, 0, 0);
		antenna.setRotation(0, 0, 0);
		world.addObject(antenna);
		antenna.setParent(headId);

		// ears
		WWSimpleShape ear1 = new WWSphere();
		ear1.setFixed(true);
		ear1.setMonolithic(true);
		ear1.setPhantom(true);
		ear1.setColor(0, new WWColor(1, .25f, .25f));
		ear1.setSize(new WWVector(.05f, .05f, .05f));
		// The two ears sit at opposite ends of the head, at -0.35 and 0.35 on its z axis.
		ear1.setPosition(0, 0, -0.35f);
		world.addObject(ear1);
		ear1.setParent(headId);

		WWSimpleShape ear2 = new WWSphere();
		ear2.setFixed(true);
		ear2.setMonolithic(true);
		ear2.setPhantom(true);
		ear2.setColor(0, new WWColor(1, .25f, .25f));
		ear2.setSize(new WWVector(.05f, .05f, .05f));
		ear2.setPosition(0, 0, 0.35f);
		world.addObject(ear2);
		ear2.setParent(headId);

		// blink the ears once a second
		WWBehavior earBehavior = new WWBehavior() {
			@Override
			public boolean timerEvent() {
				// Negates each ear's full-bright state on side 0, so each ear is lit for one
				// second and unlit for the next.
				ear1.setFullBright(0, !ear1.isFullBright(0));
				ear2.setFullBright(0, !ear2.isFullBright(0));
				setTimer(1000);
				return true;
			}
		};
		// The first event is armed one second out; each event then arms the next.
		earBehavior.setTimer(1000);
		ear1.addBehavior(earBehavior);

		// hat
		WWSimpleShape hat = new WWCylinder();
		hat.setFixed(true);
		hat.setSize(.5f, .5f, .01f);
		hat.setPosition(0.15f, 0f, 0f);
		hat.setRotation(90f, 0f, 0f);
		hat.setPhantom(true);
		// Side 0 gets transparency 1, while sides 1 and 2 carry the doily texture at transparency
		// 0.1 with an X texture scale of 0.1.
		hat.setTransparency(0, 1f);
		hat.setTextureURL(2, "robot6doily");
		hat.setTextureRotation(2, 180f);
		hat.setTextureScaleX(2, 0.1f);
		hat.setTransparency(2, 0.1f);
		hat.setTextureURL(1, "robot6doily");
		hat.setTextureScaleX(1, 0.1f);
		hat.setTransparency(1, 0.1f);
		world.addObject(hat);
		hat.setParent(headId);

		// Scarf
		WWSimpleShape scarf = new WWCylinder();
		scarf.setFixed(true);
		scarf.setSize(.8f, .8f, .01f);
		scarf.setPosition(0f, 0f, 0.35f);
		scarf.setRotation(0f, 0f, 0f);
		scarf.setPhantom(true);
		scarf.setTransparency(0, 1f);
		scarf.setTextureURL(2, "robot6doily");
		scarf.setTextureScaleX(2, 0.1f);
		scarf.setTransparency(2, 0.1f);
		scarf.setTextureURL(1, "robot6doily");
		scarf.setTextureScaleX(1, 0.1f);
		scarf.setTransparency(1, 0.1f);
		world.addObject(scarf);
		scarf.setParent(avatarId);

		// arms
		WWSimpleShape arm1 = new WWCylinder();
		arm1.setFixed(true);
		arm1.setMonolithic(true);
		arm1.setPhantom(true);
		arm1.setColor(0, robotColor);
		arm1.setShininess(0, robotShiny);
		arm1.setSize(new WWVector(.1f, .1f, .5f));
		arm1.setPosition(-0.3f, 0f, 0f);
		arm1.setTaperX(-0.2f);
		arm1.setTaperY(-0.2f);
		world.addObject(arm1);
		arm1.setParent(avatarId);

		WWSimpleShape arm2 = new WWCylinder();
		arm2.setFixed(true);
		arm2.setMonolithic(true);
		arm2.setPhantom(true);
		arm2.setColor(0, robotColor);
		arm2.setShininess(0, robotShiny);
		arm2.setSize(new WWVector(.1f, .1f, .5f));
		arm2.setPosition(0.3f, 0f, 0f);
		arm2.setTaperX(-0.2f);
		arm2.setTaperY(-0.2f);
		world.addObject(arm2);
		arm2.setParent(avatarId);

		// turn the head toward the direction the robot is turning
		WWBehavior avatarBehavior = new WWAnimation() {

			@Override
			public void getAnimatedPosition(WWObject object, WWVector position, long eventTime) {
			}

			@Override
			public void getAnimatedRotation(WWObject object, WWVector rotation, long eventTime) {
				Robot6.this.getVelocity().length();
				// Uses the z part of the avatar's angular momentum; an amomentum of 60, for
				// example, turns the head 20 degrees further about z.
				float amomentum = Robot6.this.getAMomentum().z;
				// The check keeps the extra turn on the head alone; for any other object the
				// rotation is left unchanged.
				if (object == head) {
					rotation.add(0f, 0f, amomentum / 3);
				}
			}

		};
		this.addBehavior(avatarBehavior);

		// The car is built after all the body parts, with colour 0xe00000.
		new Car6().makeCar(world, this, new WWColor(0xe00000));

	}

}
