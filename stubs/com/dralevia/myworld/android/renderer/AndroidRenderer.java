package com.dralevia.myworld.android.renderer;

import android.util.Log;

/**
 * Stand-in for the 3D renderer, which is not part of this build: it draws nothing. The world's
 * rendering and its renderer are this one object, and clearRenderings only notes that the shapes
 * must be made again.
 */
public class AndroidRenderer {

	public AndroidRenderer getRenderer() {
		return this;
	}

	public void clearRenderings() {
		Log.d("AndroidRenderer", "renderings cleared");
	}
}
