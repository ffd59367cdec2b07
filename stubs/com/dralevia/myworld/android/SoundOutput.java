package com.dralevia.myworld.android;

import android.util.Log;

/**
 * Stand-in for the sound output: it plays nothing and logs each sound's name, volume and pitch.
 */
public class SoundOutput {

	public static void playSound(String sound, float volume, float pitch) {
		Log.d("SoundOutput", "sound " + sound + " volume " + volume + " pitch " + pitch);
	}

	public static void playSong(String song, float volume) {
		Log.d("SoundOutput", "song " + song + " volume " + volume);
	}

	public static void stopPlayingSong() {
		Log.d("SoundOutput", "song stopped");
	}

	public static void setSound(int objectId, String sound, float volume, float pitch) {
		Log.v("SoundOutput", "object " + objectId + " sound " + sound + " volume " + volume + " pitch " + pitch);
	}
}
