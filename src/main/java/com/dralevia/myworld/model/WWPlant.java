package com.dralevia.myworld.model;

/**
 * A plant, drawn from its texture; it raises contact events by its bounds but holds nothing back.
 */
public class WWPlant extends WWSimpleShape {
	static final long serialVersionUID = 1L;

	public WWPlant(float sizeX, float sizeY, float sizeZ) {
		super(sizeX, sizeY, sizeZ);
		// Not solid, so robots drive through while contact events still fire.
		solid = false;
	}
}
