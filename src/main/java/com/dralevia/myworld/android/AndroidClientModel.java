package com.dralevia.myworld.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;

import com.dralevia.myworld.client.model.ClientModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The client model on Android, one instance: it holds the running activity, keeps the scores in
 * SharedPreferences and saved objects in the app's files, and shows alerts and flash messages.
 */
public class AndroidClientModel extends ClientModel {

	private static AndroidClientModel clientModel;

	/**
	 * Synchronized so two threads asking first cannot create two instances.
	 */
	public static synchronized AndroidClientModel getClientModel() {
		if (clientModel == null) {
			clientModel = new AndroidClientModel();
		}
		return clientModel;
	}

	Context context;
	boolean customizeMode;
	boolean simpleRendering;
	String avatarName;
	public volatile String lastFlashMessage;
	final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The context of the activity now showing; alerts and messages go to it.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	public int getScore(int worldIndex) {
		// Each world's score is kept under "score" plus its index, for example "score3"; a world
		// never scored reads 0.
		return context.getSharedPreferences("scores", Context.MODE_PRIVATE).getInt("score" + worldIndex, 0);
	}

	public void setScore(int worldIndex, int score) {
		// commit() writes before returning, so a getScore right after sees the new value.
		context.getSharedPreferences("scores", Context.MODE_PRIVATE).edit().putInt("score" + worldIndex, score).commit();
	}

	/**
	 * World 1 is always open; any other opens once the world before it has a score.
	 */
	public boolean isWorldUnlocked(int worldIndex) {
		// A score of 0 counts as not played: world 3 opens only when score2 is not 0.
		return worldIndex == 1 || getScore(worldIndex - 1) != 0;
	}

	public boolean isCustomizeMode() {
		return customizeMode;
	}

	public void setCustomizeMode(boolean customizeMode) {
		this.customizeMode = customizeMode;
	}

	public boolean isSimpleRendering() {
		return simpleRendering;
	}

	public String getAvatarName() {
		// Falls back to the defaultAvatarName string until a name is set.
		return avatarName != null ? avatarName : context.getString(R.string.defaultAvatarName);
	}

	public void setAvatarName(String avatarName) {
		this.avatarName = avatarName;
	}

	/**
	 * The fullVersion build setting, or a purchase known to billing.
	 */
	public boolean isFullVersion() {
		return Boolean.parseBoolean(context.getString(R.string.fullVersion)) || BillingService.isFullVersion();
	}

	/**
	 * Saves the object with Java serialization in the app's files. The flag is kept for the callers.
	 */
	public void saveObject(Serializable object, String name, boolean flag) {
		// One file per name in the app's files, replacing any earlier one; a failure is only
		// logged, and the caller is not told.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), name)))) {
			out.writeObject(object);
		} catch (IOException e) {
			Log.e("AndroidClientModel", "cannot save " + name, e);
		}
	}

	/**
	 * The object saved under the name, or null when there is none.
	 */
	public Object loadObject(String name, boolean flag) {
		File file = new File(context.getFilesDir(), name);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			// A file that cannot be read or whose class is gone is treated as absent.
			Log.e("AndroidClientModel", "cannot load " + name, e);
			return null;
		}
	}

	public int alert(String message, String[] options) {
		return alert(null, message, options, null);
	}

	/**
	 * Shows the alert with the score sent to the leaderboard.
	 */
	public int alert(String title, String message, String[] options, String leaderboardId, int score, String scoreText) {
		LeaderboardService.submitScore(leaderboardId, score, scoreText);
		return alert(title, message, options, leaderboardId);
	}

	/**
	 * Shows a dialog with the options as buttons and waits for the choice. It blocks the calling
	 * thread, which must not be the UI thread, and returns the index chosen, or -1 when there is
	 * no activity to show it.
	 */
	public int alert(final String title, final String message, final String[] options, String leaderboardId) {
		// Waiting on the UI thread would block the very thread that has to show the dialog and
		// count the latch down, so it returns -1 instead.
		if (!(context instanceof Activity) || Looper.myLooper() == Looper.getMainLooper()) {
			return -1;
		}
		final CountDownLatch chosen = new CountDownLatch(1);
		final AtomicInteger choice = new AtomicInteger(-1);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Not cancelable: a dialog dismissed without a button would never count the latch
				// down, leaving the caller waiting.
				AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false);
				for (int i = 0; i < options.length; i++) {
					final int index = i;
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							choice.set(index);
							chosen.countDown();
						}
					};
					// A dialog has one button of each kind, so only three options can show; each
					// option after the third replaces the neutral button.
					if (i == 0) {
						builder.setPositiveButton(options[i], listener);
					} else if (i == 1) {
						builder.setNegativeButton(options[i], listener);
					} else {
						builder.setNeutralButton(options[i], listener);
					}
				}
				builder.show();
			}
		});
		try {
			// Waits with no timeout until a button is pressed; an interrupt gives -1.
			chosen.await();
		} catch (InterruptedException e) {
			return -1;
		}
		return choice.get();
	}

	/**
	 * Shows the text for a moment.
	 */
	public void flashMessage(final String text, boolean flag) {
		// Kept even when no world screen is showing; volatile because it is written and read on
		// different threads.
		lastFlashMessage = text;
		if (context instanceof ShowWorldActivity) {
			final ShowWorldActivity showWorld = (ShowWorldActivity) context;
			handler.post(new Runnable() {
				@Override
				public void run() {
					showWorld.showFlashMessage(text);
				}
			});
		}
	}

	public void vibrate(long millis) {
		// With no context set, nothing vibrates.
		Vibrator vibrator = context == null ? null : (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(millis);
		}
	}

	/**
	 * Stops the world and closes its screen.
	 */
	public void disconnect() {
		// Physics stops at once on the calling thread; only finishing the screen has to wait for
		// the UI thread.
		if (world != null) {
			world.stopPhysics();
		}
		// Captured now, so the screen finished is the one showing at the call even if the context
		// changes before the post runs.
		final Context activity = context;
		if (activity instanceof ShowWorldActivity) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					((Activity) activity).finish();
				}
			});
		}
	}

	public void showBannerAds() {
		AdService.showBannerAds();
	}

	public void hideBannerAds() {
		AdService.hideBannerAds();
	}

	public void showPopupAd() {
		AdService.showPopupAd();
	}
}
