/*
 * Cylinder shape with only a default constructor; settings come from WWSimpleShape.
 */
package com.dralevia.myworld.model;

/**
 * A cylinder shape.
 */
public class WWCylinder extends WWSimpleShape {
	static final long serialVersionUID = 1L;

	public WWCylinder() {
	}
}
