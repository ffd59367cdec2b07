/*
 * Builds a world with 15 ms steps and gravity 20, adds a road and robots, and drives the physics
 * by calling step on the thread from makePhysicsThread on the test's own thread, so each run is
 * repeatable. A recording behavior turns contact and timer events into a list of names that the
 * tests compare with the expected order.
 */
package com.dralevia.myworld.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;

/**
 * The contact rules and timers the race rests on, in a small world of its own.
 */
public class PhysicsTest {

	/**
	 * 15 ms per step, so 200 steps are 3 seconds of world time.
	 */
	final WWWorld world = new WWWorld(true, true, null, 15, true);
	final PhysicsThread physics = world.makePhysicsThread();
	final ArrayList<String> events = new ArrayList<String>();

	{
		// Instance initializer; it runs after the fields above are set.
		world.setGravity(20);
	}

	WWBox robot(float x, float y, float z) {
		// 2 by 3 by 1, so a robot resting on a surface has its centre half a unit above it.
		WWBox robot = new WWBox(2, 3, 1);
		robot.setPhysical(true);
		robot.setPenetratable(true);
		robot.setPosition(x, y, z);
		world.addObject(robot);
		return robot;
	}

	WWBox road() {
		// 80 by 20 by 4 centred at z = -1.5, so its top lies at z = 0.5 and it spans x from -40 to
		// 40.
		WWBox road = new WWBox(80, 20, 4);
		road.setFixed(true);
		road.noXPenetration = true;
		road.noYPenetration = true;
		road.setPosition(0, 0, -1.5f);
		world.addObject(road);
		return road;
	}

	WWBehavior recorder() {
		return new WWBehavior() {
			@Override
			public boolean collideEvent(WWObject object, WWObject nearObject, WWVector proximity) {
				// ArrayList.add always returns true, so each event reports itself handled.
				return events.add("collide");
			}

			@Override
			public boolean slideEvent(WWObject object, WWObject nearObject, WWVector proximity) {
				// Records a run of slide events once, so the list shows changes of state rather
				// than one entry per step.
				if (events.isEmpty() || !events.get(events.size() - 1).equals("slide")) {
					events.add("slide");
				}
				return true;
			}

			@Override
			public boolean stopSlideEvent(WWObject object, WWObject nearObject, WWVector proximity) {
				return events.add("stop");
			}

			@Override
			public boolean timerEvent() {
				return events.add("timer");
			}
		};
	}

	void steps(int n) {
		for (int i = 0; i < n; i++) {
			// Steps run on the test thread, never on a started thread, so pause and the timing
			// loop play no part.
			physics.step();
		}
	}

	@Test
	public void roadHoldsARobotUpAndGivesTheUpwardProximity() {
		road();
		WWBox robot = robot(0, 0, 3);
		robot.addBehavior(new WWBehavior() {
			@Override
			public boolean slideEvent(WWObject object, WWObject nearObject, WWVector proximity) {
				assertTrue(proximity.z > 0 && proximity.x == 0 && proximity.y == 0);
				return events.add("slide");
			}
		});
		steps(200);
		// Road top 0.5 plus half the robot's height 0.5 gives a resting z of 1.
		assertEquals(1, robot.getPosition().z, 0.05f);
		assertEquals(0, robot.getVelocity().z, 0.5f);
		assertTrue(events.contains("slide"));
	}

	@Test
	public void wallTurnsARobotBackAndAlongIt() {
		road();
		WWBox wall = new WWBox(80, 2, 3);
		wall.setFixed(true);
		wall.noXPenetration = true;
		wall.noZPenetration = true;
		wall.setPosition(0, 10, 0);
		world.addObject(wall);
		WWBox robot = robot(-20, 0, 1);
		robot.setFreedomMoveX(false);
		// heading 30 degrees off the wall's line, toward it
		robot.setRotation(0, 0, -120);
		// With rotation z = -120, WWObject.matrix gives cz = -0.5 and sz = 0.866, so this local
		// thrust direction (0, -1, 0) points along world (0.866, 0.5, 0).
		robot.setThrust(new WWVector(0, -20, 0));
		robot.setThrustVelocity(new WWVector(0, -20, 0));
		steps(300);
		WWVector position = robot.getPosition();
		// Wall face at y = 9; at rotation -90 the robot's 2-unit local x lies along world y, so
		// its centre stops at y = 8, with 0.1 to spare.
		assertTrue("kept off the wall: " + position, position.y < 8.1f);
		// -90 is the rotation whose local (0, -1, 0) points along world +x, parallel to the wall.
		assertTrue("turned along the wall: " + robot.getRotation().z, Math.abs(robot.getRotation().z + 90) < 1);
		assertTrue(position.x > 30);
	}

	@Test
	public void sensorGivesCollideSlideThenStopSlide() {
		road();
		WWBox sensor = new WWBox(10, 20, 4);
		sensor.setFixed(true);
		sensor.setSolid(false);
		// Spans x from -5 to 5 and z from -3.25 to 0.75, so its top rises above the road's and
		// reaches the robot.
		sensor.setPosition(0, 0, -1.25f);
		sensor.addBehavior(recorder());
		world.addObject(sensor);
		WWBox robot = robot(-15, 0, 1);
		robot.setVelocity(new WWVector(10, 0, 0));
		robot.setPhysical(false);
		// At 10 units a second, 300 steps of 15 ms would carry the robot 45 units, from x = -15
		// past the sensor's far edge at 5.
		steps(300);
		assertEquals("[collide, slide, stop]", events.toString());
	}

	@Test
	public void plantRaisesEventsButHoldsNothingBack() {
		road();
		WWPlant plant = new WWPlant(6, 6, 20);
		plant.setFixed(true);
		plant.setPosition(0, 0, 10);
		plant.addBehavior(recorder());
		world.addObject(plant);
		WWBox robot = robot(-15, 0, 1);
		robot.setFreedomMoveX(false);
		// Thrust then points along world +x, straight at the plant between x = -3 and 3.
		robot.setRotation(0, 0, -90);
		robot.setThrust(new WWVector(0, -20, 0));
		robot.setThrustVelocity(new WWVector(0, -20, 0));
		steps(150);
		// The centre must end past x = 10, beyond the plant's far side at 3.
		assertTrue("drove through: " + robot.getPosition(), robot.getPosition().x > 10);
		assertEquals("[collide, slide, stop]", events.toString());
	}

	@Test
	public void robotOnGroundAndRoadAtOnceGetsTheRoadsEvents() {
		// the ground, added first, lies level with the road's top
		WWMesh ground = new WWMesh(100, 100, 2);
		ground.setFixed(true);
		world.addObject(ground);
		WWBox road = road();
		// With every mesh point at 0.5 the ground's height is (0.5 - 0.5) * 2 = 0, and the road
		// moved to z = -2 with height 4 also tops out at 0.
		road.setPosition(0, 0, -2);
		road.addBehavior(recorder());
		// Centre at 0.5 puts the 1-unit-tall robot on both surfaces at once.
		robot(0, 0, 0.5f);
		steps(20);
		// Only the road carries the recorder, so the list shows the road's contact reaching its
		// behaviors although the ground was added first.
		assertEquals("[collide, slide]", events.toString());
	}

	@Test
	public void robotInTheAirFliesOnWithItsSpeed() {
		WWBox robot = robot(0, 0, 50);
		robot.setFreedomMoveX(false);
		robot.setRotation(0, 0, -90);
		robot.setVelocity(new WWVector(20, 0, 0));
		robot.setThrust(new WWVector(0, -10, 0));
		robot.setThrustVelocity(new WWVector(0, -10, 0));
		robot.setAMomentum(new WWVector(0, 0, 90));
		// 40 steps are 0.6 seconds, and there is no other object in this world for the robot to
		// meet.
		steps(40);
		// The sideways speed must come through unchanged despite the thrust and angular momentum.
		assertEquals(20, robot.getVelocity().x, 0.01f);
		assertEquals(0, robot.getVelocity().y, 0.01f);
	}

	@Test
	public void phantomGivesNoEvents() {
		WWBox road = road();
		road.setPhantom(true);
		road.addBehavior(recorder());
		WWBox robot = robot(0, 0, 1);
		steps(50);
		assertTrue(events.isEmpty());
		// The road would hold the robot at z = 1; ending below 0 shows it fell through.
		assertTrue(robot.getPosition().z < 0);
	}

	@Test
	public void oneShotTimerFiresOnceInWorldTime() {
		WWBox box = new WWBox();
		world.addObject(box);
		WWBehavior behavior = recorder();
		box.addBehavior(behavior);
		// World time is 0 here, so the timer is due at 100. Each step adds 15 before checking: six
		// steps reach 90, the seventh reaches 105 and fires it, setting timerTime to -1 so later
		// steps never fire it again.
		behavior.setTimer(100);
		steps(6);
		assertTrue(events.isEmpty());
		steps(1);
		assertEquals("[timer]", events.toString());
		steps(100);
		assertEquals(1, events.size());
	}
}
