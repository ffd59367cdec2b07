package com.dralevia.myworld.model;

/**
 * A plant, drawn from its texture; it takes part in contacts by its bounds.
 */
public class WWPlant extends WWSimpleShape {
	static final long serialVersionUID = 1L;

	public WWPlant(float sizeX, float sizeY, float sizeZ) {
		super(sizeX, sizeY, sizeZ);
	}
}
