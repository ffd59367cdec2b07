/*
 * Carries a single int event type to the model's listeners; ShowWorldActivity rebuilds its action
 * buttons only for type 2.
 */
package com.dralevia.myworld.client.model;

/**
 * Tells the client model's listeners what changed.
 */
public class ClientModelChangedEvent {

	public static final int EVENT_TYPE_WWMODEL_UPDATED = 1;
	public static final int EVENT_TYPE_AVATAR_ACTIONS_CHANGED = 2;

	final int eventType;

	public ClientModelChangedEvent(int eventType) {
		this.eventType = eventType;
	}

	public int getEventType() {
		return eventType;
	}
}
