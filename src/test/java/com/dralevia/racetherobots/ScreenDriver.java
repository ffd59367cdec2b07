package com.dralevia.racetherobots;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralevia.myworld.android.AndroidClientModel;
import com.dralevia.myworld.android.R;
import com.dralevia.myworld.android.ShowWorldActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.time.Duration;
import java.util.ArrayDeque;

/**
 * Drives the app under Robolectric as a user would: starts the launcher activity, taps rows,
 * buttons and alert options by their labels, tilts the phone, waits, and tells what each screen
 * shows.
 */
public class ScreenDriver {

	/**
	 * Used as a stack: the head is the screen shown, and the ones below wait to be resumed.
	 */
	final ArrayDeque<ActivityController<? extends Activity>> screens = new ArrayDeque<ActivityController<? extends Activity>>();
	/** The phone lies level until tilted. */
	float[] tilt = { 0, 0, SensorManager.GRAVITY_EARTH };

	/**
	 * Starts the launcher activity named in the manifest.
	 */
	public ScreenDriver start() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Without this sensor, getDefaultSensor in sendTilt would find no accelerometer.
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		open(intent);
		return this;
	}

	@SuppressWarnings("unchecked")
	void open(Intent intent) throws ClassNotFoundException {
		// The screen being covered is paused and stopped but kept, so settle() can bring it back.
		if (!screens.isEmpty()) {
			screens.peek().pause().stop();
		}
		// Only explicit intents work here: the component must name the activity class.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() carries the new activity through create, start and resume.
		screens.push(Robolectric.buildActivity(type, intent).setup());
		// Settles at once, so a screen that starts or finishes another as it opens is followed.
		settle();
	}

	/**
	 * Closes every screen, which stops the world shown.
	 */
	public void close() {
		// Closes from the top of the stack down.
		while (!screens.isEmpty()) {
			screens.pop().pause().stop().destroy();
		}
	}

	public Activity activity() {
		return screens.peek().get();
	}

	/**
	 * Runs what waits on the UI thread, opens started screens and closes finished ones.
	 */
	public void settle() {
		shadowOf(Looper.getMainLooper()).idle();
		// Each started intent is read only once, so every start opens exactly one screen.
		Intent started = shadowOf(activity()).getNextStartedActivity();
		if (started != null) {
			try {
				open(started);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		} else if (activity().isFinishing() && screens.size() > 1) {
			screens.pop().pause().stop().destroy();
			// The uncovered screen restarts and resumes, then settles again in case it also
			// finishes or starts another.
			screens.peek().restart().resume();
			settle();
		}
	}

	AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed dialog stays the latest one, so it counts only while it is showing.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/**
	 * Taps the alert option, button or list row with the label; "customize NAME" taps the row's
	 * customize button. Returns false when nothing has that label.
	 */
	public boolean tap(String label) {
		boolean tapped = tapOnce(label);
		settle();
		return tapped;
	}

	boolean tapOnce(String label) {
		AlertDialog dialog = dialog();
		// While an alert shows, only its options can be tapped; nothing behind it is tried.
		if (dialog != null) {
			for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL }) {
				Button button = dialog.getButton(which);
				if (button != null && label.equals(button.getText().toString())) {
					return button.performClick();
				}
			}
			return false;
		}
		ListView list = (ListView) activity().findViewById(R.id.itemsView);
		if (list != null) {
			boolean customize = label.startsWith("customize ");
			// Removes the 10 characters of "customize ".
			String name = customize ? label.substring(10) : label;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// Builds a new view for each row, with no view reused.
				View row = list.getAdapter().getView(i, null, list);
				if (name.equals(text(row, R.id.item_row_label))) {
					if (customize) {
						View button = row.findViewById(R.id.customizeButton);
						// A hidden customize button counts as nothing tapped.
						return button.getVisibility() == View.VISIBLE && button.performClick();
					}
					return list.performItemClick(row, i, i + 1);
				}
			}
		}
		// Also reached when no row in the list has the label.
		return tapButton(activity().getWindow().getDecorView(), label);
	}

	static boolean tapButton(View view, String label) {
		// A hidden view and everything inside it are skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		// "#name" matches the button's resource id name, the same form screen() lists for a button
		// without text.
		if (view instanceof Button && (label.equals(((Button) view).getText().toString()) || label.equals("#" + idName(view)))) {
			return view.performClick();
		}
		// Rows were handled above, so list views are not searched.
		if (view instanceof ViewGroup && !(view instanceof ListView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (tapButton(((ViewGroup) view).getChildAt(i), label)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Tilts the phone: x and y from -50 to 50, as the world's controller takes them. A real
	 * accelerometer goes on reporting, so wait() sends the tilt again and again.
	 */
	public void tilt(float x, float y) {
		// Maps -50..50 onto -g..g, with z held at g: tilt(20, 0) sends x = 20 * 9.80665 / 50,
		// about 3.92.
		tilt = new float[] { x * SensorManager.GRAVITY_EARTH / 50, y * SensorManager.GRAVITY_EARTH / 50, SensorManager.GRAVITY_EARTH };
		sendTilt();
	}

	void sendTilt() {
		// Only the world screen is sent tilt events.
		if (activity() instanceof ShowWorldActivity) {
			SensorManager sensorManager = (SensorManager) activity().getSystemService(Context.SENSOR_SERVICE);
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			// Each event gets its own copy of the values, so nothing done to one event can change
			// the stored tilt.
			shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(tilt.clone()).setTimestamp(System.nanoTime()).build());
		}
	}

	/**
	 * Lets the app run for the given seconds of real time.
	 */
	public void waitSeconds(double seconds) throws InterruptedException {
		// The main looper's clock is moved on by the real time measured since the last pass.
		long last = System.currentTimeMillis(), end = last + (long) (seconds * 1000);
		do {
			sendTilt();
			// A real sleep gives the app's other threads real time to run.
			Thread.sleep(20);
			// the UI thread's clock keeps up with real time
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(System.currentTimeMillis() - last));
			last = System.currentTimeMillis();
			settle();
		} while (last < end);
		settle();
	}

	/**
	 * Waits up to the given seconds for an alert that starts with the text.
	 */
	public boolean waitForAlert(String text, double seconds) throws InterruptedException {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		// A screen line reads "alert: TITLE | MESSAGE", so the text has to match the start of the
		// title, or of the message when there is no title.
		while (!screen().contains("alert: " + text)) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			waitSeconds(0.05);
		}
		return true;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String idName(View view) {
		// A button with no id is listed as "#".
		return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
	}

	/**
	 * What the screen shows, one line a thing: rows, status, flash message, buttons and alert.
	 */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		ListView list = (ListView) activity().findViewById(R.id.itemsView);
		if (list != null) {
			ListAdapter adapter = list.getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				View row = adapter.getView(i, null, list);
				sb.append("row: ").append(text(row, R.id.item_row_label)).append(" | ").append(text(row, R.id.worldScoreText));
				sb.append(row.findViewById(R.id.customizeButton).getVisibility() == View.VISIBLE ? " | [Customize]\n" : "\n");
			}
		} else {
			sb.append("status: ").append(text(activity().getWindow().getDecorView(), R.id.statusText)).append('\n');
			sb.append("flash: ").append(text(activity().getWindow().getDecorView(), R.id.flashMessageText)).append('\n');
			buttons(activity().getWindow().getDecorView(), sb);
		}
		AlertDialog dialog = dialog();
		if (dialog != null) {
			CharSequence title = shadowOf(dialog).getTitle();
			// An empty title is left out, so only the message follows "alert: ".
			sb.append("alert: ").append(title == null || title.length() == 0 ? "" : title + " | ").append(shadowOf(dialog).getMessage()).append('\n');
			for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL }) {
				Button button = dialog.getButton(which);
				if (button != null && button.getVisibility() == View.VISIBLE) {
					sb.append("option: ").append(button.getText()).append('\n');
				}
			}
		}
		return sb.toString();
	}

	static void buttons(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof Button) {
			String label = ((Button) view).getText().toString();
			// A button without text is listed by its id name, which tapButton also accepts.
			sb.append("button: ").append(label.isEmpty() ? "#" + idName(view) : label).append('\n');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				buttons(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	/**
	 * Carries out one step: "tilt X Y", "wait SECONDS", "avatar NAME", or a tap by label.
	 */
	public void step(String step) throws InterruptedException {
		// A missing argument throws ArrayIndexOutOfBoundsException, and a number that will not
		// parse throws NumberFormatException.
		String[] words = step.trim().split("\\s+");
		if (words[0].equals("tilt")) {
			tilt(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
			settle();
		} else if (words[0].equals("wait")) {
			waitSeconds(Double.parseDouble(words[1]));
		} else if (words[0].equals("avatar")) {
			// Removes the 7 characters of "avatar "; any spaces inside the name stay.
			AndroidClientModel.getClientModel().setAvatarName(step.trim().substring(7));
		} else if (!tap(step.trim())) {
			System.out.println("(nothing labelled " + step.trim() + ")");
		}
	}
}
