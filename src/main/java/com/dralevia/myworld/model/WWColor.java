package com.dralevia.myworld.model;

import java.io.Serializable;

/**
 * A color, held for the renderer.
 */
public class WWColor implements Serializable {
	static final long serialVersionUID = 1L;

	public float red, green, blue;

	public WWColor(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/**
	 * From an RGB value such as 0xE00000.
	 */
	public WWColor(int rgb) {
		// Each byte is divided by 255, so 0xE00000 gives red about 0.88, green 0 and blue 0.
		this(((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f);
	}
}
