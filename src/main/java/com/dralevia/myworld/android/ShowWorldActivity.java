/*
 * Hosts one running world. onCreate builds the world by reflection from the world number in the
 * intent, hands it to the shared client model, subscribes to model changes and starts its physics.
 * Model events may arrive on any thread, so clientModelChanged folds them into at most one pending
 * UI-thread update. That update rewrites the status line and rebuilds both button rows only after
 * an actions event. While resumed, the accelerometer feeds the world's controller; onDestroy
 * unsubscribes and stops the physics.
 */
package com.dralevia.myworld.android;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralevia.myworld.client.model.ClientModel;
import com.dralevia.myworld.client.model.ClientModelChangedEvent;
import com.dralevia.myworld.model.WWAction;
import com.dralevia.myworld.model.WWWorld;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shows a world: creates the world class named by world<N>ClassName, runs its physics, shows its
 * avatar actions (left) and world actions (right), slots 0 to 6, as buttons, its status line and
 * flash messages, and feeds the accelerometer to its controller.
 */
public class ShowWorldActivity extends Activity implements ClientModel.ClientModelChangedListener, SensorEventListener {

	/**
	 * Seven slots a side; showActions walks these arrays, so an action past the seventh gets no
	 * button.
	 */
	static final int[] AVATAR_BUTTONS = { R.id.leftActionButton1, R.id.leftActionButton2, R.id.leftActionButton3, R.id.leftActionButton4, R.id.leftActionButton5, R.id.leftActionButton6, R.id.leftActionButton7 };
	static final int[] WORLD_BUTTONS = { R.id.rightActionButton1, R.id.rightActionButton2, R.id.rightActionButton3, R.id.rightActionButton4, R.id.rightActionButton5, R.id.rightActionButton6, R.id.rightActionButton7 };

	/** A full tilt, one g, steers fully. */
	static final float TILT_SCALE = 50 / SensorManager.GRAVITY_EARTH;

	final AndroidClientModel clientModel = AndroidClientModel.getClientModel();
	public WWWorld world;
	TextView statusText, flashMessageText;
	/**
	 * True while an update is posted but has not yet run, so a burst of events posts only one
	 * runnable.
	 */
	final AtomicBoolean updatePending = new AtomicBoolean();
	/**
	 * Starts true so the first update fills both button rows.
	 */
	final AtomicBoolean actionsChanged = new AtomicBoolean(true);
	final Runnable clearFlash = new Runnable() {
		@Override
		public void run() {
			flashMessageText.setText("");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_world);
		statusText = (TextView) findViewById(R.id.statusText);
		flashMessageText = (TextView) findViewById(R.id.flashMessageText);
		clientModel.setContext(this);
		// A missing extra opens world 1.
		int worldIndex = getIntent().getIntExtra(SelectWorldActivityNew.EXTRA_WORLD, 1);
		clientModel.setCustomizeMode(getIntent().getBooleanExtra(SelectWorldActivityNew.EXTRA_CUSTOMIZE, false));
		String className = SelectWorldActivityNew.worldString(this, worldIndex, "ClassName");
		try {
			// The world class needs a public constructor taking a name such as world2 and the
			// avatar name; any reflective failure ends the activity's creation with a
			// RuntimeException.
			world = (WWWorld) Class.forName(className).getConstructor(String.class, String.class).newInstance("world" + worldIndex, clientModel.getAvatarName());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("cannot create " + className, e);
		}
		// setWorld also clears the model's paused flag, so a new world never starts paused.
		clientModel.setWorld(world);
		clientModel.addClientModelChangedListener(this);
		world.startPhysics();
		// First paint on the UI thread: the status line and, since actionsChanged starts true,
		// both button rows.
		update();
	}

	@Override
	protected void onResume() {
		super.onResume();
		clientModel.setContext(this);
		SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// The listener is dropped in onPause, so the controller gets no tilt while the screen is
		// hidden.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause() {
		((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		clientModel.removeClientModelChangedListener(this);
		world.stopPhysics();
		super.onDestroy();
	}

	/**
	 * Called on any thread; the screen is brought up to date on the UI thread.
	 */
	@Override
	public void clientModelChanged(ClientModelChangedEvent event) {
		if (event.getEventType() == ClientModelChangedEvent.EVENT_TYPE_AVATAR_ACTIONS_CHANGED) {
			actionsChanged.set(true);
		}
		// Only the caller that turns false into true posts; later callers see true and rely on the
		// run already posted.
		if (updatePending.compareAndSet(false, true)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					update();
				}
			});
		}
	}

	void update() {
		// Cleared before the world is read, so an event that arrives during this run posts another
		// update instead of being lost.
		updatePending.set(false);
		statusText.setText(world.getStatus());
		// getAndSet reads and clears in one step, so an actions event raised right after still
		// sets it again for the next update.
		if (actionsChanged.getAndSet(false)) {
			showActions(world.getAvatarActions(), AVATAR_BUTTONS);
			showActions(world.getWorldActions(), WORLD_BUTTONS);
		}
	}

	/**
	 * One button a slot; a null slot is hidden, and a label leaves out the name's icon number.
	 */
	void showActions(WWAction[] actions, int[] buttons) {
		for (int i = 0; i < buttons.length; i++) {
			Button button = (Button) findViewById(buttons[i]);
			// A null array or one shorter than the buttons hides the spare buttons.
			final WWAction action = actions != null && i < actions.length ? actions[i] : null;
			button.setVisibility(action == null ? View.GONE : View.VISIBLE);
			if (action != null) {
				// A name such as 3:Jump shows as Jump; only leading digits and a colon are
				// dropped.
				button.setText(action.getName().replaceFirst("^\\d+:", ""));
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// an action may wait on an alert, so it runs off the UI thread
						new Thread(new Runnable() {
							@Override
							public void run() {
								action.start();
							}
						}, "action").start();
					}
				});
			}
		}
	}

	void showFlashMessage(String text) {
		flashMessageText.setText(text);
		flashMessageText.removeCallbacks(clearFlash);
		// Each message restarts the two-second clear, so an older message's timer cannot blank a
		// newer one.
		flashMessageText.postDelayed(clearFlash, 2000);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (world.usesAccelerometer()) {
			// Each axis in m/s² is scaled by TILT_SCALE and clamped to -50..50; a tilt of half a
			// g, about 4.9, gives about 25.
			world.controller(Math.max(-50, Math.min(50, event.values[0] * TILT_SCALE)), Math.max(-50, Math.min(50, event.values[1] * TILT_SCALE)));
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
