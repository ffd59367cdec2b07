package com.dralevia.myworld.client.model;

import com.dralevia.myworld.model.WWObject;
import com.dralevia.myworld.model.WWVector;
import com.dralevia.myworld.model.WWWorld;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The client's view of the world it shows: the world, pause state, the viewpoint and camera
 * settings held for the renderer, the avatar's forces, and the listeners told of changes.
 */
public class ClientModel {

	public interface ClientModelChangedListener {
		void clientModelChanged(ClientModelChangedEvent event);
	}

	protected WWWorld world;
	public boolean paused;

	public boolean cameraInitiallyFacingAvatar;
	public float initiallyFacingDistance;
	public float behindDistance;
	public float behindTilt;
	int viewpoint;
	float cameraPan, cameraDistance, cameraTilt, cameraDampRate;
	WWObject cameraObject;

	/**
	 * Listeners can be added or removed on one thread while another fires; each firing goes over a
	 * snapshot.
	 */
	final CopyOnWriteArrayList<ClientModelChangedListener> listeners = new CopyOnWriteArrayList<ClientModelChangedListener>();

	public void setWorld(WWWorld world) {
		this.world = world;
		// A new world always starts unpaused.
		paused = false;
	}

	public void addClientModelChangedListener(ClientModelChangedListener listener) {
		listeners.add(listener);
	}

	public void removeClientModelChangedListener(ClientModelChangedListener listener) {
		listeners.remove(listener);
	}

	public void fireClientModelChanged(int eventType) {
		ClientModelChangedEvent event = new ClientModelChangedEvent(eventType);
		for (ClientModelChangedListener listener : listeners) {
			// Listeners run on the firing thread, which may not be the UI thread.
			listener.clientModelChanged(event);
		}
	}

	/**
	 * Stops world time until resumeWorld().
	 */
	public void pauseWorld() {
		// The flag is set even with no world, so a world set later still starts unpaused through
		// setWorld.
		paused = true;
		if (world != null) {
			world.pause();
		}
	}

	public void resumeWorld() {
		paused = false;
		if (world != null) {
			world.resume();
		}
	}

	public int getViewpoint() {
		return viewpoint;
	}

	public void setViewpoint(int viewpoint) {
		this.viewpoint = viewpoint;
	}

	public void setCameraPan(float pan) {
		cameraPan = pan;
	}

	public void setCameraDistance(float distance) {
		cameraDistance = distance;
	}

	public void setCameraTilt(float tilt) {
		cameraTilt = tilt;
	}

	public void setCameraDampRate(float rate) {
		cameraDampRate = rate;
	}

	public void cameraToViewpoint(WWObject object) {
		cameraObject = object;
	}

	/**
	 * Sets the avatar's thrust (and thrust velocity) and its torque (and torque velocity); zeros
	 * clear them.
	 */
	public void forceAvatar(float thrustX, float thrustY, float thrustZ, float torqueX, float torqueY, float torqueZ) {
		WWObject avatar = world == null ? null : world.getAvatar();
		if (avatar != null) {
			// The same vector is the force and its target speed: with thrust 5 the speed rises by
			// 5 a second until it reaches 5.
			avatar.setThrust(new WWVector(thrustX, thrustY, thrustZ));
			avatar.setThrustVelocity(new WWVector(thrustX, thrustY, thrustZ));
			avatar.setTorque(new WWVector(torqueX, torqueY, torqueZ));
			avatar.setTorqueVelocity(new WWVector(torqueX, torqueY, torqueZ));
		}
	}

	/**
	 * As the six-value form with no torque about x.
	 */
	public void forceAvatar(float thrustX, float thrustY, float thrustZ, float torqueY, float torqueZ) {
		forceAvatar(thrustX, thrustY, thrustZ, 0, torqueY, torqueZ);
	}

	/**
	 * Copies the thrust and thrust velocity of the given object onto the world's object with that id.
	 */
	public void thrustObject(int id, WWObject object) {
		// The id indexes the world's object array directly; an id outside it throws
		// ArrayIndexOutOfBoundsException.
		WWObject target = world.getObjects()[id];
		target.setThrust(object.getThrust());
		target.setThrustVelocity(object.getThrustVelocity());
	}
}
