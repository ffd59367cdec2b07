package com.dralevia.myworld.model;

import java.io.Serializable;

/**
 * A user of a world and the object that is its avatar.
 */
public class WWUser implements Serializable {
	static final long serialVersionUID = 1L;

	String name;
	/**
	 * Index of the avatar in the world's objects array.
	 */
	int avatarId;

	public void setName(String name) {
		this.name = name;
	}

	public void setAvatarId(int avatarId) {
		this.avatarId = avatarId;
	}
}
