package com.dralevia.myworld.model;

/**
 * A behavior that transforms an objects position and rotation.
 */
public abstract class WWAnimation extends WWBehavior {
	static final long serialVersionUID = 1L;

	/**
	 * Marked transient, so the owner is not serialized with the animation and must be set again
	 * after deserialization.
	 */
	transient WWObject owner;

	transient int timer;

	@Override
	public WWObject getOwner() {
		return owner;
	}

	@Override
	public boolean isOnClient() {
		// Requires owner to be set; a null owner throws NullPointerException here.
		return owner.world.isOnClient();
	}

	/**
	 *  Gets an objects updated position after applying this animation.
	 */
	public abstract void getAnimatedPosition(WWObject baseObj, WWVector rtn, long time);

	/**
	 *  Gets an objects updated rotation after applying this animation.
	 */
	public abstract void getAnimatedRotation(WWObject baseObj, WWVector rtn, long time);
}
