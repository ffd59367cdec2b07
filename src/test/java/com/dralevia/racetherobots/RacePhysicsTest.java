/*
 * Races a world through its physics steps alone, with no activity on screen. startRace builds the
 * world by index, hands it to the client model, makes its physics thread, lets one second run and
 * then starts racing. seconds() stands in for the frame loop: it feeds a level controller and
 * steps the physics, so each test moves the world on by simulated time only. The tests then place
 * robots directly and check speed, laps, status text, flashes, pickups and hits.
 */
package com.dralevia.racetherobots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralevia.myworld.android.AndroidClientModel;
import com.dralevia.myworld.model.PhysicsThread;
import com.dralevia.myworld.model.WWVector;
import com.dralevia.racetherobots.powerups.BasePowerup;
import com.dralevia.racetherobots.powerups.Photon;
import com.dralevia.racetherobots.robots.BaseRobot;
import com.dralevia.racetherobots.tracks.BaseRaceWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * World 1 raced by its physics with no screen, the avatar's controller fed as a level phone would.
 */
@RunWith(RobolectricTestRunner.class)
public class RacePhysicsTest {

	BaseRaceWorld world;
	PhysicsThread physics;
	final AndroidClientModel clientModel = AndroidClientModel.getClientModel();

	@Before
	public void startRace() throws Exception {
		startRace(1);
	}

	void startRace(int worldIndex) throws Exception {
		world = WorldsTest.build(worldIndex, false);
		clientModel.setWorld(world);
		physics = world.makePhysicsThread();
		seconds(1);
		world.startRacing();
	}

	void seconds(float seconds) {
		// Runs seconds*1000/iterationTime steps, so the time is simulated rather than real. The
		// controller gets a level reading on every fourth step.
		for (int i = 0; i < seconds * 1000 / world.iterationTime; i++) {
			if (i % 4 == 0) {
				world.controller(0, 0);
			}
			physics.step();
		}
	}

	@Test
	public void contendersDriveTheTrackAndCountLaps() {
		BaseRaceWorld.Contender contender = world.contenders.get(0);
		seconds(4);
		assertEquals(17, world.avatar.getVelocity().length(), 0.5f);
		assertTrue(world.avatar.getPosition().x > 50);
		assertEquals(1, world.lap);
		assertTrue(world.getStatus(), world.getStatus().matches("Time: 00:0[34]\\.\\d  Speed: [56]\\dkph  Lap: 1 of 3"));
		assertEquals(1, contender.contenderLap);
		seconds(30);
		assertEquals(2, contender.contenderLap);
		assertEquals(2, contender.robot.lap);
		WWVector position = contender.robot.getPosition();
		// After 34 s in all, the contender is on its second lap and still at road height, about 1.
		assertEquals("on the road: " + position, 1, position.z, 0.1f);
	}

	@Test
	public void fiveContendersEachLapTheCaveAtLevelFive() throws Exception {
		// a score at level 4 starts world 8 at level 5
		clientModel.setScore(8, 4000000);
		startRace(8);
		assertEquals(5, world.contenders.size());
		for (BaseRaceWorld.Contender contender : world.contenders) {
			// The 90000 bound on world time ends the wait, so a contender stuck off the track
			// fails the assertion instead of hanging the test.
			while (contender.contenderLap < 2 && world.getWorldTime() < 90000) {
				seconds(1);
			}
			assertTrue("lapped from " + contender.robot.getPosition(), contender.contenderLap >= 2);
		}
	}

	@Test
	public void robotBesideTheRoadLandsOnTheGround() {
		// This point lies beside the road and 4 up. A second later the avatar must rest on the
		// ground at height 0.5, and the flash must report it off road.
		world.avatar.setPosition(new WWVector(40, 60, 4));
		seconds(1);
		assertEquals(0.5f, world.avatar.getPosition().z, 0.1f);
		assertEquals("Off road!", clientModel.lastFlashMessage);
	}

	@Test
	public void avatarDrivingThroughAPickupHoldsIt() {
		BasePowerup powerup = world.powerups.get(1);
		WWVector position = powerup.getPosition();
		// the pickups lie on the straight driven toward -x
		world.avatar.setPosition(new WWVector(position.x + 10, position.y, 1));
		// Rotation 90 about z faces the avatar toward -x, so it drives back through the pickup
		// placed 10 units ahead of it.
		world.avatar.setRotation(new WWVector(0, 0, 90));
		seconds(2);
		assertEquals(powerup, world.avatar.powerups.get(0));
		assertEquals(8, world.avatarActions.length);
	}

	@Test
	public void photonFiredBehindAContenderHitsIt() {
		seconds(1);
		BaseRobot contender = world.contenders.get(0).robot;
		WWVector position = world.avatar.getPosition();
		// Puts the contender 20 units along +x from the avatar at the same height, where the
		// photon fired from the avatar reaches it within half a second.
		contender.setPosition(new WWVector(position.x + 20, position.y, position.z));
		new Photon(world).doit();
		seconds(0.5f);
		assertTrue(contender.hit);
		assertEquals("photon", contender.hitType);
	}
}
