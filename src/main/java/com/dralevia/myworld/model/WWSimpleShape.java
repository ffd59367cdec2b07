package com.dralevia.myworld.model;

/**
 * A shape with the outline settings shared by boxes, cylinders, spheres and the like. Sizes are
 * full extents. hollow is the inner size over the outer size; cutoutStart and cutoutEnd keep that
 * fraction of the circle, 0 on the local +y axis and rising counterclockwise.
 */
public class WWSimpleShape extends WWObject {
	static final long serialVersionUID = 1L;

	int circleVertices = 24;
	/**
	 * 0 is solid; 0.5 leaves a hole half the outer size.
	 */
	float hollow;
	/**
	 * 0 to 1 keeps the whole circle; 0 to 0.5 keeps the half counterclockwise from +y.
	 */
	float cutoutStart = 0, cutoutEnd = 1;
	float taperX, taperY, shearX, shearY, twist;

	public WWSimpleShape() {
	}

	public WWSimpleShape(float sizeX, float sizeY, float sizeZ) {
		// Sizes are full extents: 2 spans -1 to 1.
		setSize(sizeX, sizeY, sizeZ);
	}

	public void setCircleVertices(int n) {
		circleVertices = n;
	}

	public void setHollow(float hollow) {
		this.hollow = hollow;
	}

	public void setCutoutStart(float start) {
		cutoutStart = start;
	}

	public void setCutoutEnd(float end) {
		cutoutEnd = end;
	}

	public void setTaperX(float taper) {
		taperX = taper;
	}

	public void setTaperY(float taper) {
		taperY = taper;
	}

	public void setShearX(float shear) {
		shearX = shear;
	}

	public void setShearY(float shear) {
		shearY = shear;
	}

	public void setTwist(float twist) {
		this.twist = twist;
	}
}
