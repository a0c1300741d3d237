/** Stand-in for the Baidu map SDK's MapController: moves and zooms its MapView. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.setMapCenter(point);
	}

	public void setZoom(int zoom) {
		mapView.setZoomLevel(zoom);
	}

	/** No animation here: the centre moves at once. */
	public void animateTo(GeoPoint point) {
		mapView.setMapCenter(point);
	}
}
