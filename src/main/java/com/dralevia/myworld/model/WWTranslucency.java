package com.dralevia.myworld.model;

/**
 * A box of see-through matter such as water, with the look of its inside held for the renderer.
 */
public class WWTranslucency extends WWBox {
	static final long serialVersionUID = 1L;

	float insideLayerDensity, insideTransparency;
	/**
	 * A packed RGB int, not a WWColor.
	 */
	int insideColor;

	public void setInsideLayerDensity(float density) {
		insideLayerDensity = density;
	}

	public void setInsideColor(int rgb) {
		insideColor = rgb;
	}

	public void setInsideTransparency(float transparency) {
		insideTransparency = transparency;
	}
}
