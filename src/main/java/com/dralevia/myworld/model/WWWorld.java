/*
 * Keeps the objects in an array indexed by id, from 1 up to lastObjectIndex, growing it by
 * doubling and leaving slot 0 and removed slots null. Added objects get the world, and a parent
 * given by id is resolved; users, lighting and status are plain stored values. startPhysics,
 * stopPhysics, pause and resume drive one physics thread made by makePhysicsThread, and world time
 * advances in PhysicsThread.step. Sound calls go straight to SoundOutput.
 */
package com.dralevia.myworld.model;

import com.dralevia.myworld.android.SoundOutput;
import com.dralevia.myworld.android.renderer.AndroidRenderer;

import java.util.ArrayList;

/**
 * A world: its objects (ids are array indexes from 1), users, settings and world time, stepped by
 * the physics thread from makePhysicsThread(). Subclasses override the action, controller and
 * input hooks.
 */
public class WWWorld {

	/**
	 * Starts with room for 255 objects, since slot 0 is never used.
	 */
	protected WWObject[] objects = new WWObject[256];
	/**
	 * Highest id handed out; removeObject leaves it as it is, so addObject never hands out a
	 * removed id again.
	 */
	public int lastObjectIndex;
	ArrayList<WWUser> users = new ArrayList<WWUser>();
	int lastGroup;

	boolean onClient;
	public int iterationTime;
	/**
	 * Volatile, so reads through getWorldTime on other threads see the physics thread's latest
	 * step.
	 */
	volatile long worldTime;
	float gravity;
	int level = 1;
	String name;
	String status = "";

	float fogDensity, ambientLightIntensity = 1, renderingThreshold;
	WWVector sunDirection;
	WWColor skyColor;

	transient PhysicsThread physicsThread;
	transient AndroidRenderer rendering;

	/**
	 * @param onClient
	 *            whether the world runs in the user's client
	 * @param iterationTime
	 *            the milliseconds of one physics step
	 */
	public WWWorld(boolean onClient, boolean local, String url, int iterationTime, boolean persistent) {
		this.onClient = onClient;
		this.iterationTime = iterationTime;
	}

	public boolean isOnClient() {
		return onClient;
	}

	/**
	 * Adds the object and returns its id.
	 */
	public synchronized int addObject(WWObject object) {
		int id = lastObjectIndex + 1;
		// Example: with 255 objects the next id is 256, which equals the length, so the array
		// grows to 512 before storing.
		if (id >= objects.length) {
			WWObject[] grown = new WWObject[objects.length * 2];
			System.arraycopy(objects, 0, grown, 0, objects.length);
			objects = grown;
		}
		objects[id] = object;
		lastObjectIndex = id;
		object.id = id;
		object.world = this;
		// Resolves a parent set by id before adding; the parent must already be in the world, or
		// the link stays null.
		if (object.parent == null && object.parentId > 0) {
			object.parent = objects[object.parentId];
		}
		// Behaviors added before the object joined got a null world from addBehavior; this gives
		// them this world.
		for (int i = 0; i < object.behaviors.size(); i++) {
			object.behaviors.get(i).world = this;
		}
		return id;
	}

	public synchronized void removeObject(int id) {
		// Leaves a null hole; loops over objects must skip null slots.
		objects[id] = null;
	}

	public WWObject[] getObjects() {
		// Returns the live array, which addObject replaces when it grows, so a held reference can
		// miss later objects.
		return objects;
	}

	public int getNextGroup() {
		// The first call gives 1.
		return ++lastGroup;
	}

	public void addUser(WWUser user) {
		users.add(user);
	}

	/**
	 * The avatar of the world's first user, this client's.
	 */
	public WWObject getAvatar() {
		// An avatar id of 0 or a removed avatar gives null, since those slots are empty.
		return users.isEmpty() ? null : objects[users.get(0).avatarId];
	}

	public long getWorldTime() {
		return worldTime;
	}

	public void setGravity(float gravity) {
		this.gravity = gravity;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setFogDensity(float density) {
		fogDensity = density;
	}

	public void setSunDirection(WWVector direction) {
		sunDirection = direction;
	}

	public void setAmbientLightIntensity(float intensity) {
		ambientLightIntensity = intensity;
	}

	public void setSkyColor(WWColor color) {
		skyColor = color;
	}

	public void setRenderingThreshold(float threshold) {
		renderingThreshold = threshold;
	}

	public void preloadTexture(String url) {
	}

	public AndroidRenderer getRendering() {
		if (rendering == null) {
			rendering = new AndroidRenderer();
		}
		return rendering;
	}

	public void playSound(String sound, float volume) {
		playSound(sound, volume, 1);
	}

	public void playSound(String sound, float volume, float pitch) {
		SoundOutput.playSound(sound, volume, pitch);
	}

	public void playSong(String song, float volume) {
		SoundOutput.playSong(song, volume);
	}

	public void stopPlayingSong() {
		SoundOutput.stopPlayingSong();
	}

	void setSound(WWObject object, String sound, float volume, float pitch) {
		SoundOutput.setSound(object.id, sound, volume, pitch);
	}

	public PhysicsThread makePhysicsThread() {
		// PhysicsTest takes this thread and calls step itself without starting it.
		return new NewPhysicsThread(this, iterationTime, 0);
	}

	/**
	 * Starts world time and the physics thread.
	 */
	public synchronized void startPhysics() {
		// A second call while a thread exists does nothing.
		if (physicsThread == null) {
			physicsThread = makePhysicsThread();
			physicsThread.start();
		}
	}

	public synchronized void stopPhysics() {
		if (physicsThread != null) {
			physicsThread.stopPhysics();
			// Cleared so a later startPhysics makes a fresh thread; world time keeps its value.
			physicsThread = null;
		}
	}

	/**
	 * Stops world time until resume().
	 */
	public void pause() {
		// Without a thread nothing is recorded, so a pause before startPhysics is lost.
		if (physicsThread != null) {
			physicsThread.paused = true;
		}
	}

	public void resume() {
		if (physicsThread != null) {
			physicsThread.paused = false;
		}
	}

	public boolean controller(float x, float y) {
		return false;
	}

	public int getSensorXType() {
		return 0;
	}

	public int getSensorYType() {
		return 0;
	}

	public int getMoveXType() {
		return 0;
	}

	public int getMoveYType() {
		return 0;
	}

	/**
	 * null means no table is given.
	 */
	public float[] getMoveXTurn() {
		return null;
	}

	public float[] getMoveYThrust() {
		return null;
	}

	public boolean dampenCamera() {
		return true;
	}

	public boolean allowCameraPositioning() {
		return true;
	}

	public boolean usesAccelerometer() {
		return false;
	}

	public WWAction[] getWorldActions() {
		// Empty arrays, never null, so callers can loop without a check.
		return new WWAction[0];
	}

	public WWAction[] getAvatarActions() {
		return new WWAction[0];
	}

	public void save() {
	}

	public boolean needsSaving() {
		return false;
	}
}
