/*
 * Drives the world screen through ScreenDriver as a player would. race() opens a world from the
 * list and waits out the countdown. The tests then stage finishes with lastCrossing and read the
 * alerts, buttons and flashes that follow. Waits are in real time, since the driver only sleeps,
 * idles the UI thread and resends the tilt while the world runs. Each test's driver is closed
 * afterwards, which stops the world shown.
 */
package com.dralevia.racetherobots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralevia.myworld.android.AndroidClientModel;
import com.dralevia.myworld.android.ShowWorldActivity;
import com.dralevia.myworld.model.WWVector;
import com.dralevia.racetherobots.powerups.Nitro;
import com.dralevia.racetherobots.robots.BaseRobot;
import com.dralevia.racetherobots.tracks.BaseRaceWorld;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The world screen: racing, powerups, pause, view and the track editor, through the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowWorldScreenTest {

	final ScreenDriver driver = new ScreenDriver();
	final AndroidClientModel clientModel = AndroidClientModel.getClientModel();

	@After
	public void close() {
		// Closing every screen stops the world, so one test's world does not run on into the next.
		driver.close();
	}

	BaseRaceWorld world() {
		return (BaseRaceWorld) ((ShowWorldActivity) driver.activity()).world;
	}

	/**
	 * Opens the world and races until the countdown is over.
	 */
	BaseRaceWorld race(String worldName) throws Exception {
		driver.start();
		driver.tap(worldName);
		assertTrue(driver.screen(), driver.screen().contains("button: Race\nbutton: Pause\nbutton: #rightActionButton2\n"));
		driver.tap("Race");
		// About 1.3 s after Race the countdown shows 3, and 3 s later it shows Go!!, by which time
		// the world reports racing.
		driver.waitSeconds(1.3);
		assertTrue(driver.screen(), driver.screen().contains("flash: 3\n"));
		driver.waitSeconds(3);
		assertTrue(driver.screen(), driver.screen().contains("flash: Go!!\n"));
		assertTrue(world().racing);
		return world();
	}

	/**
	 * Puts the robot just before the finish line on its last lap.
	 */
	static void lastCrossing(BaseRobot robot, float y) {
		// Placed four units before the line, heading -90 and moving at 17 along +x, the robot
		// crosses the line within a moment. Callers first set the robot's lap to the last one, so
		// this crossing ends its race.
		robot.setPosition(new WWVector(4, y, 1));
		robot.setRotation(new WWVector(0, 0, -90));
		robot.setVelocity(new WWVector(17, 0, 0));
	}

	@Test
	public void wonRaceOffersTheNextLevel() throws Exception {
		BaseRaceWorld world = race("Seaside Flat");
		driver.waitSeconds(1);
		assertTrue(driver.screen(), driver.screen().matches("(?s)status: Time: 00:0\\d\\.\\d  Speed: \\d+kph  Lap: 1 of 3\n.*"));
		float heading = world.avatar.getRotation().z;
		// A tilt of 20 on x, out of the 50 range, turns the avatar. The tilt is levelled again
		// before the finish is staged.
		driver.tilt(20, 0);
		driver.waitSeconds(0.5);
		assertTrue(world.avatar.getRotation().z > heading + 5);
		driver.tilt(0, 0);
		// Jumping the lap to MAX_LAPS makes the next crossing the finish, so the win comes without
		// driving three laps.
		world.lap = world.MAX_LAPS;
		lastCrossing(world.avatar, 39);
		assertTrue(driver.screen(), driver.waitForAlert("Congratulations!", 5));
		assertTrue(driver.screen().contains("option: Next Level\noption: Replay this Level\noption: Quit\n"));
		driver.tap("Next Level");
		driver.waitSeconds(0.2);
		assertEquals(2, world.getLevel());
		assertEquals(2, world.contenders.size());
		// After winning level 1 the stored score's millions read 1, while the list later shows
		// Level: 2.
		assertEquals(1, clientModel.getScore(1) / 1000000);
		driver.tap("Race");
		driver.waitSeconds(4.5);
		world.lap = world.MAX_LAPS;
		lastCrossing(world.avatar, 39);
		driver.waitForAlert("Congratulations!", 5);
		driver.tap("Quit");
		driver.waitSeconds(0.3);
		assertTrue(driver.activity() instanceof SelectWorldActivity);
		assertTrue(driver.screen(), driver.screen().startsWith("row: Seaside Flat | Level: 2  Time: "));
	}

	@Test
	public void lostRaceNamesTheWinnerAndLevelFourNeedsTheFullVersion() throws Exception {
		BaseRaceWorld world = race("Seaside Flat");
		BaseRaceWorld.Contender contender = world.contenders.get(0);
		contender.contenderLap = world.MAX_LAPS;
		// The contender crosses half a second before the avatar, so it finishes first and the
		// alert names it.
		lastCrossing(contender.robot, 42);
		driver.waitSeconds(0.5);
		world.lap = world.MAX_LAPS;
		lastCrossing(world.avatar, 38);
		assertTrue(driver.screen(), driver.waitForAlert("Sorry", 5));
		assertTrue(driver.screen(), driver.screen().contains(contender.robot.getName() + " came in first."));
		driver.tap("Race Again");
		// Race Again restarts at the same level. Setting level 3 makes the next win ask for level
		// 4, which brings the full-version alert and leaves the world at level 3, not racing.
		world.setLevel(3);
		driver.tap("Race");
		driver.waitSeconds(4.5);
		world.lap = world.MAX_LAPS;
		lastCrossing(world.avatar, 38);
		driver.waitForAlert("Congratulations!", 5);
		driver.tap("Next Level");
		assertTrue(driver.screen(), driver.waitForAlert("Need Full Version", 2));
		driver.tap("OK");
		driver.waitSeconds(0.2);
		assertEquals(3, world.getLevel());
		assertFalse(world.racing);
	}

	@Test
	public void laterFinishersLeaveTheWinnerAndEachFinishesOnce() throws Exception {
		// level 2 races two contenders
		SelectWorldScreenTest.storeScore(1, 1905000);
		BaseRaceWorld world = race("Seaside Flat");
		BaseRaceWorld.Contender first = world.contenders.get(0), second = world.contenders.get(1);
		first.contenderLap = world.MAX_LAPS;
		lastCrossing(first.robot, 42);
		driver.waitSeconds(0.5);
		// The same contender crosses a second time, and that crossing must not count it again, so
		// the avatar still comes third behind two contenders.
		lastCrossing(first.robot, 42);
		driver.waitSeconds(0.5);
		second.contenderLap = world.MAX_LAPS;
		lastCrossing(second.robot, 42);
		driver.waitSeconds(0.5);
		world.lap = world.MAX_LAPS;
		lastCrossing(world.avatar, 38);
		assertTrue(driver.screen(), driver.waitForAlert("Sorry", 5));
		assertTrue(driver.screen(), driver.screen().contains(first.robot.getName() + " came in first.\nYou came in third  Time:"));
	}

	@Test
	public void reverseCrossingDisqualifiesAndRetryStartsBeforeTheFirstLap() throws Exception {
		BaseRaceWorld world = race("Seaside Flat");
		driver.waitSeconds(1);
		assertEquals(1, world.lap);
		// At x 16, moving at -17 along x, the avatar crosses the line backwards during lap 1,
		// which disqualifies it. Retry then puts the lap back to 0, before the first crossing.
		world.avatar.setPosition(new WWVector(16, 39, 1));
		world.avatar.setRotation(new WWVector(0, 0, 90));
		world.avatar.setVelocity(new WWVector(-17, 0, 0));
		assertTrue(driver.screen(), driver.waitForAlert("Sorry", 5));
		assertTrue(driver.screen().contains("disqualified"));
		driver.tap("Retry");
		driver.waitSeconds(0.2);
		assertEquals(0, world.lap);
	}

	@Test
	public void pickedUpPowerupIsAButtonThatWorks() throws Exception {
		BaseRaceWorld world = race("Seaside Flat");
		WWVector position = world.avatar.getPosition();
		// A nitro 8 units ahead is driven through within 1.5 s and then shows as the left action
		// button.
		new Nitro(world).setPosition(position.x + 8, position.y, 2);
		driver.waitSeconds(1.5);
		assertTrue(driver.screen(), driver.screen().contains("button: #leftActionButton1\n"));
		driver.tap("#leftActionButton1");
		driver.waitSeconds(0.3);
		assertTrue(driver.screen(), driver.screen().contains("flash: Nitro boost!!\n"));
		assertTrue(world.nitro);
		assertTrue(world.avatar.powerups.isEmpty());
	}

	@Test
	public void pauseStopsWorldTimeUntilPressedAgain() throws Exception {
		BaseRaceWorld world = race("Seaside Flat");
		driver.tap("Pause");
		// The short wait lets the pause take hold before the world time is read.
		driver.waitSeconds(0.1);
		long paused = world.getWorldTime();
		driver.waitSeconds(0.5);
		assertEquals(paused, world.getWorldTime());
		assertTrue(clientModel.paused);
		driver.tap("Pause");
		driver.waitSeconds(0.5);
		assertTrue(world.getWorldTime() > paused);
	}

	@Test
	public void viewButtonCyclesTheViewpoints() throws Exception {
		driver.start();
		driver.tap("Seaside Flat");
		int view = clientModel.getViewpoint();
		driver.tap("#rightActionButton2");
		driver.waitSeconds(0.2);
		// There are four viewpoints, so the view button wraps from the last one back to 0.
		assertEquals((view + 1) % 4, clientModel.getViewpoint());
	}

	@Test
	public void customizedTrackIsSavedAndRaced() throws Exception {
		SelectWorldScreenTest.storeScore(12, 2950000);
		driver.start();
		driver.tap("Custom Buttes");
		// Opening the world first records how many objects the default track has.
		int defaultTrack = world().lastObjectIndex;
		// Finishing the world screen and settling goes back to the list.
		driver.activity().finish();
		driver.settle();
		driver.tap("customize Custom Buttes");
		assertTrue(driver.screen(), driver.screen().contains("button: Straight\nbutton: Left\nbutton: Right\nbutton: Bridge\nbutton: Jump\nbutton: Ramp Up\nbutton: Ramp Dn\nbutton: Save\nbutton: Clear\nbutton: Undo\nbutton: PowerUp\n"));
		int start = world().lastObjectIndex;
		driver.tap("Straight");
		driver.waitSeconds(0.2);
		int straight = world().lastObjectIndex;
		assertTrue(straight > start);
		driver.tap("Left");
		driver.waitSeconds(0.2);
		assertTrue(world().lastObjectIndex > straight);
		driver.tap("Undo");
		driver.waitSeconds(0.2);
		assertEquals(straight, world().lastObjectIndex);
		driver.tap("Save");
		assertTrue(driver.waitForAlert("Save the track?", 2));
		driver.tap("OK");
		driver.waitSeconds(0.2);
		driver.activity().finish();
		driver.settle();
		driver.tap("Custom Buttes");
		// Reopened, the world holds the default track plus the objects that the saved Straight
		// added. The undone Left is not kept.
		assertEquals(defaultTrack + straight - start, world().lastObjectIndex);
	}
}
