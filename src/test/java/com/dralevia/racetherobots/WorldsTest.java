/*
 * Builds each world by reflection, from the class name found in its string resource, and checks
 * what a fresh race world starts with. It also checks what a custom world starts with in editor
 * mode.
 */
package com.dralevia.racetherobots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dralevia.myworld.android.AndroidClientModel;
import com.dralevia.racetherobots.tracks.BaseRaceWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every world named in the strings builds through its (saveWorldFileName, avatarName) constructor.
 */
@RunWith(RobolectricTestRunner.class)
public class WorldsTest {

	static BaseRaceWorld build(int worldIndex, boolean customize) throws Exception {
		AndroidClientModel clientModel = AndroidClientModel.getClientModel();
		clientModel.setContext(RuntimeEnvironment.getApplication());
		// The mode is set before construction, because the world it builds already differs: in
		// customize mode there is no avatar, and the actions are the editor's.
		clientModel.setCustomizeMode(customize);
		// Reads the R.string field named world<i>ClassName, such as world3ClassName, and fetches
		// the class name that this resource holds.
		String className = RuntimeEnvironment.getApplication().getString(R.string.class.getField("world" + worldIndex + "ClassName").getInt(null));
		return (BaseRaceWorld) Class.forName(className).getConstructor(String.class, String.class).newInstance("world" + worldIndex, "Andy");
	}

	@Test
	public void everyWorldBuildsInRaceAndCustomizeMode() throws Exception {
		for (int i = 1; i <= 18; i++) {
			BaseRaceWorld world = build(i, false);
			assertEquals(i, world.trackNumber);
			assertNotNull(world.getName());
			assertEquals("Andy", world.avatar.getName());
			assertEquals(1, world.contenders.size());
			assertTrue(world.lastObjectIndex > 100);
			assertEquals("0:Race", world.getAvatarActions()[0].getName());
		}
		// Worlds 13 to 18, built in customize mode, have no avatar, and Straight is their first
		// action.
		for (int i = 13; i <= 18; i++) {
			BaseRaceWorld world = build(i, true);
			assertNull(world.avatar);
			assertEquals("Straight", world.getAvatarActions()[0].getName());
		}
	}
}
