/*
 * Checks the world list that the launcher opens: each row's label and score column, which worlds
 * are locked, and which taps open a world or a track editor. storeScore writes a score through the
 * client model before the driver starts, so the list reads that score when it is built. A score on
 * a world unlocks the row after it, as Seaside Flat's score unlocks Desert.
 */
package com.dralevia.racetherobots;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralevia.myworld.android.AndroidClientModel;
import com.dralevia.myworld.android.ShowWorldActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

/**
 * The world list, as started from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectWorldScreenTest {

	static void storeScore(int worldIndex, int score) {
		// The client model gets the application context before it stores the score.
		AndroidClientModel.getClientModel().setContext(RuntimeEnvironment.getApplication());
		AndroidClientModel.getClientModel().setScore(worldIndex, score);
	}

	@Test
	public void listsTheWorldsAndOpensOnlyUnlockedOnes() throws Exception {
		ScreenDriver driver = new ScreenDriver().start();
		String screen = driver.screen();
		assertTrue(screen, screen.startsWith("row: Seaside Flat |  \nrow: Desert | Locked\nrow: Hills | Locked\n"));
		assertTrue(screen, screen.endsWith("row: Custom Ocean | Locked\n"));
		// The screen has eighteen lines and nothing else, since no alert is showing.
		assertTrue(screen.split("\n").length == 18);
		// Tapping a locked row still returns true, but the list stays on screen.
		assertTrue(driver.tap("Desert"));
		assertTrue(driver.activity() instanceof SelectWorldActivity);
		assertTrue(driver.tap("Seaside Flat"));
		assertTrue(driver.activity() instanceof ShowWorldActivity);
		driver.close();
	}

	@Test
	public void storedWinShowsLevelAndTimeAndUnlocksTheNextWorld() throws Exception {
		storeScore(1, 1905000);
		ScreenDriver driver = new ScreenDriver().start();
		String screen = driver.screen();
		assertTrue(screen, screen.startsWith("row: Seaside Flat | Level: 2  Time: 01:35.0\nrow: Desert |  \nrow: Hills | Locked\n"));
		assertTrue(driver.tap("Desert"));
		assertTrue(driver.activity() instanceof ShowWorldActivity);
		driver.close();
	}

	@Test
	public void storedTimeShowsItsTenthInAnyTimeZone() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// half an hour off whole hours
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			// 83050 ms
			storeScore(1, 1916950);
			ScreenDriver driver = new ScreenDriver().start();
			assertTrue(driver.screen(), driver.screen().startsWith("row: Seaside Flat | Level: 2  Time: 01:23.0\n"));
			driver.close();
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void lockedWorldsHideTheirScoreAndCustomizing() throws Exception {
		// world 3 has a score but world 2 has none
		storeScore(3, 1905000);
		// World 12's score unlocks Custom Buttes, the row after Volcano. Custom Forest, after it,
		// stays locked and shows no customize button, so tapping its customize finds nothing.
		storeScore(12, 2950000);
		ScreenDriver driver = new ScreenDriver().start();
		String screen = driver.screen();
		assertTrue(screen, screen.contains("row: Hills | Locked\n"));
		assertTrue(screen, screen.contains("row: Volcano | Locked\nrow: Custom Buttes |   | [Customize]\nrow: Custom Forest | Locked\n"));
		assertFalse(driver.tap("customize Custom Forest"));
		assertTrue(driver.tap("customize Custom Buttes"));
		assertTrue(AndroidClientModel.getClientModel().isCustomizeMode());
		driver.close();
	}
}
