// Stand-in for Google Maps v1 (com.google.android.maps): a layer that a MapView draws and hands taps to.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns true when this overlay took the tap. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
