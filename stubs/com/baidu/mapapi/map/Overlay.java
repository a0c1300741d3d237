/** Stand-in for the Baidu map SDK's Overlay: the base type of what MapView.getOverlays() holds and draws. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public class Overlay {

	/** Draws this overlay on the map; the base draws nothing. */
	void draw(Canvas canvas, MapView mapView) {
	}
}
