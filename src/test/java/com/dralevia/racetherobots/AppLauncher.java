package com.dralevia.racetherobots;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, carries out the steps given in the system property "steps"
 * (separated by ";") and prints what the screen shows after each. Not part of the test run: the
 * README shows how to start it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void run() throws Exception {
		ScreenDriver driver = new ScreenDriver().start();
		System.out.println("== start\n" + driver.screen());
		// An unset property gives "", so the launcher only prints the start screen.
		String steps = System.getProperty("steps", "");
		for (String step : steps.split(";")) {
			// Skips the blank pieces left by an empty property or by a doubled or trailing ";".
			if (!step.isBlank()) {
				driver.step(step);
				System.out.println("== " + step.trim() + "\n" + driver.screen());
			}
		}
	}
}
