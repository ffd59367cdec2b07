package com.dralevia.myworld.model;

import java.io.Serializable;

/**
 * Reacts to its owner's contacts and timer. Each event returns true when handled.
 */
public class WWBehavior implements Serializable {
	static final long serialVersionUID = 1L;

	WWObject owner;
	/**
	 * Set again by addObject; null while the owner is in no world.
	 */
	transient WWWorld world;

	/** World time at which the timer fires, or -1 when not set. */
	long timerTime = -1;

	public WWObject getOwner() {
		return owner;
	}

	public boolean isOnClient() {
		return world != null && world.isOnClient();
	}

	public long getWorldTime() {
		// Gives 0 outside a world, so a timer set there counts from time 0.
		return world == null ? 0 : world.getWorldTime();
	}

	/**
	 * Fires timerEvent once, the given milliseconds of world time from now.
	 */
	public void setTimer(long millis) {
		// At world time 300 with millis 100, the timer fires on the first step reaching 400.
		timerTime = getWorldTime() + millis;
	}

	/**
	 * The default handlers all report the event as not handled.
	 */
	public boolean collideEvent(WWObject object, WWObject nearObject, WWVector proximity) {
		return false;
	}

	public boolean slideEvent(WWObject object, WWObject nearObject, WWVector proximity) {
		return false;
	}

	public boolean stopSlideEvent(WWObject object, WWObject nearObject, WWVector proximity) {
		return false;
	}

	public boolean timerEvent() {
		return false;
	}
}
