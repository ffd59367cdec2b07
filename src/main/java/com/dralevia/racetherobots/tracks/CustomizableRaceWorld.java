/*
 * Lets the player build a race track piece by piece in customize mode and rebuild it from a saved
 * list of piece codes. The tracks list is the record of the layout. Each piece button calls the
 * matching make method to extend the live track and then appends its code. makeTrack removes the
 * track objects and replays the whole list, which Clear and Undo rely on after they edit the list.
 * Every edit sets the dirty flag, a confirmed Save clears it, and the list is stored under a key
 * built from the track number.
 */
package com.dralevia.racetherobots.tracks;

import com.dralevia.myworld.android.AndroidClientModel;
import com.dralevia.myworld.android.renderer.AndroidRenderer;
import com.dralevia.myworld.model.WWAction;
import com.dralevia.myworld.model.WWObject;

import java.util.ArrayList;

public class CustomizableRaceWorld extends BaseRaceWorld {

	/**
	 * Set true by Clear, Undo and every piece button, cleared only when the Save button is
	 * confirmed; needsSaving reports it.
	 */
	boolean dirty;
	/**
	 * Piece codes in build order, using the constants below; null until the first makeTrack loads
	 * or creates it.
	 */
	ArrayList<Integer> tracks;

	public CustomizableRaceWorld(String saveWorldFileName, String avatarName, int trackNumber) {
		super(saveWorldFileName, avatarName, trackNumber);

		// World and avatar button sets returned only while customize mode is on; see
		// getWorldActions and getAvatarActions.
		customizeWorldActions = new WWAction[] { null, null, new SaveAction(), new ClearAction(), new UndoAction(), null, new PowerUpAction() };
		customizeAvatarActions = new WWAction[] { new StraightAction(), new LeftCurveAction(), new RightCurveAction(), new BridgeAction(), new JumpAction(), new RampUpAction(), new RampDownAction() };

		// In customize mode the camera starts at viewpoint 0, not facing the avatar, 250 behind at
		// a tilt of 45.
		if (clientModel.isCustomizeMode()) {
			clientModel.setViewpoint(0);
			clientModel.cameraInitiallyFacingAvatar = false;
			AndroidClientModel.getClientModel().behindDistance = 250;
			AndroidClientModel.getClientModel().behindTilt = 45;
		}
	}

	@Override
	public WWAction[] getWorldActions() {
		return clientModel.isCustomizeMode() ? customizeWorldActions : super.getWorldActions();
	}

	@Override
	public WWAction[] getAvatarActions() {
		return clientModel.isCustomizeMode() ? customizeAvatarActions : super.getAvatarActions();
	}

	/**
	 * These values are what tracks holds and what gets saved, so changing one changes how
	 * previously saved lists replay.
	 */
	static final int STRAIGHT = 1;
	static final int LEFT_CURVE = 2;
	static final int RIGHT_CURVE = 3;
	static final int BRIDGE = 4;
	static final int JUMP = 5;
	static final int RAMP_UP = 6;
	static final int RAMP_DOWN = 7;
	static final int POWERUP = 8;

	WWAction[] customizeWorldActions;
	WWAction[] customizeAvatarActions;

	@Override
	public void makeTrack() {
		// Reset the build cursor to the start position, ground level and heading 0 so the replay
		// starts from scratch.
		gridx = startGridx;
		gridy = startGridy;
		gridz = 0;
		rotation = 0;

		int i;
		// Removes objects at indices preTrackObjectCount+1 through lastObjectIndex, skipping null
		// slots, then resets lastObjectIndex so new pieces follow the pre-track objects.
		for (i = preTrackObjectCount + 1; i <= lastObjectIndex; i++) {
			WWObject object = getObjects()[i];
			if (object != null) {
				removeObject(i);
			}
		}
		lastObjectIndex = preTrackObjectCount;

		// The saved list is loaded only once; later rebuilds reuse the in-memory list so Clear and
		// Undo edits are not replaced by the stored copy.
		if (tracks == null) {
			// Key is "track" plus the number, e.g. "track5" for track 5, the same key save and
			// SaveAction write.
			tracks = (ArrayList<Integer>) clientModel.loadObject("track" + trackNumber, false);
			if (tracks == null) {
				tracks = new ArrayList<Integer>();
				tracks.add(STRAIGHT); // default when no saved track exists
			}
		}

		// Codes that match no constant are skipped; POWERUP uses argument 3, the same as
		// PowerUpAction, so a rebuilt track matches the one built by hand.
		for (i = 0; i < tracks.size(); i++) {
			int t = tracks.get(i);
			if (t == STRAIGHT) {
				makeStraight();
			} else if (t == LEFT_CURVE) {
				makeLeftCurve();
			} else if (t == RIGHT_CURVE) {
				makeRightCurve();
			} else if (t == BRIDGE) {
				makeBridge();
			} else if (t == JUMP) {
				makeJump();
			} else if (t == RAMP_UP) {
				makeRampUp();
			} else if (t == RAMP_DOWN) {
				makeRampDown();
			} else if (t == POWERUP) {
				makePowerup(3);
			}
		}
		// Longer tracks get fewer laps: up to 12 pieces gives 3, 13 to 24 gives 2, 25 or more
		// gives 1.
		if (tracks.size() <= 12) {
			MAX_LAPS = 3;
		} else if (tracks.size() <= 24) {
			MAX_LAPS = 2;
		} else {
			MAX_LAPS = 1;
		}
	}

	@Override
	public void save() {
		// Writes the list without touching dirty; only a confirmed SaveAction clears it.
		clientModel.saveObject(tracks, "track" + trackNumber, false);
	}

	@Override
	public boolean needsSaving() {
		return dirty;
	}

	class SaveAction extends WWAction {
		public String getName() {
			return "Save";
		}

		@Override
		public void start() {
			// alert returns the index of the chosen option, so 0 is "OK".
			int answer = clientModel.alert("Save the track?", new String[] { "OK", "Cancel" });
			if (answer == 0) {
				clientModel.saveObject(tracks, "track" + trackNumber, false);
				dirty = false;
			}
		}
	}

	class ClearAction extends WWAction {
		public String getName() {
			return "Clear";
		}

		@Override
		public void start() {
			int answer = clientModel.alert("Clear the entire track?", new String[] { "OK", "Cancel" });
			if (answer == 0) {

				// Resets to the same single-straight layout used when nothing is saved, rebuilds,
				// then clears the renderer's renderings.
				tracks = new ArrayList<Integer>();
				tracks.add(STRAIGHT);
				makeTrack();

				AndroidRenderer renderer = (AndroidRenderer) getRendering().getRenderer();
				renderer.clearRenderings();
				dirty = true;

			}
		}
	}

	class UndoAction extends WWAction {

		public String getName() {
			return "Undo";
		}

		@Override
		public void start() {
			// At least one piece always stays: with a single piece Undo does nothing. Otherwise it
			// drops the last code and rebuilds the whole track from the shortened list.
			if (tracks.size() > 1) {

				tracks.remove(tracks.size() - 1);
				makeTrack();

				AndroidRenderer renderer = (AndroidRenderer) getRendering().getRenderer();
				renderer.clearRenderings();
				dirty = true;

			}
		}
	}

	/**
	 * Each piece button builds at the current cursor first, then appends its code, so the list
	 * stays in the built order without a full rebuild.
	 */
	class StraightAction extends WWAction {
		public String getName() {
			return "Straight";
		}

		@Override
		public void start() {
			makeStraight();
			tracks.add(STRAIGHT);

			AndroidRenderer renderer = (AndroidRenderer) getRendering().getRenderer();
			renderer.clearRenderings();
			dirty = true;

		}
	}

	class LeftCurveAction extends WWAction {
		public String getName() {
			return "Left";
		}

		@Override
		public void start() {
			makeLeftCurve();
			tracks.add(LEFT_CURVE);

			AndroidRenderer renderer = (AndroidRenderer) getRendering().getRenderer();
			renderer.clearRenderings();
			dirty = true;

		}
	}

	class RightCurveAction extends WWAction {
		public String getName() {
			return "Right";
		}

		@Override
		public void start() {
			makeRightCurve();
			tracks.add(RIGHT_CURVE);

			AndroidRenderer renderer = (AndroidRenderer) getRendering().getRenderer();
			renderer.clearRenderings();
			dirty = true;

		}
	}

	class BridgeAction extends WWAction {
		public String getName() {
			return "Bridge";
		}

		@Override
		public void start() {
			makeBridge();
			tracks.add(BRIDGE);

			AndroidRenderer renderer = (AndroidRenderer) getRendering().getRenderer();
			renderer.clearRenderings();
			dirty = true;
		}
	}

	class JumpAction extends WWAction {
		public String getName() {
			return "Jump";
		}

		@Override
		public void start() {
			makeJump();
			tracks.add(JUMP);

			AndroidRenderer renderer = (AndroidRenderer) getRendering().getRenderer();
			renderer.clearRenderings();
			dirty = true;
		}
	}

	class RampUpAction extends WWAction {
		public String getName() {
			return "Ramp Up";
		}

		@Override
		public void start() {
			makeRampUp();
			tracks.add(RAMP_UP);

			AndroidRenderer renderer = (AndroidRenderer) getRendering().getRenderer();
			renderer.clearRenderings();
			dirty = true;
		}
	}

	class RampDownAction extends WWAction {
		public String getName() {
			return "Ramp Dn";
		}

		@Override
		public void start() {
			makeRampDown();
			tracks.add(RAMP_DOWN);

			AndroidRenderer renderer = (AndroidRenderer) getRendering().getRenderer();
			renderer.clearRenderings();
			dirty = true;
		}
	}

	class PowerUpAction extends WWAction {
		public String getName() {
			return "PowerUp";
		}

		@Override
		public void start() {
			makePowerup(3);
			tracks.add(POWERUP);

			AndroidRenderer renderer = (AndroidRenderer) getRendering().getRenderer();
			renderer.clearRenderings();
			dirty = true;
		}
	}

}
