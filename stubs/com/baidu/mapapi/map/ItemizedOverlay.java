/** Stand-in for the Baidu map SDK's ItemizedOverlay: a list of OverlayItems drawn as markers; taps go to onTap. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class ItemizedOverlay extends Overlay {

	private Drawable defaultMarker;
	private MapView mapView;
	private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
		this.mapView = mapView;
	}

	public void addItem(OverlayItem item) {
		items.add(item);
	}

	public boolean removeAll() {
		items.clear();
		return true;
	}

	public OverlayItem getItem(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	/** A tap on item index's marker; return true to consume it. */
	public boolean onTap(int index) {
		return false;
	}

	/** A tap on the map that hit no marker; return true to consume it. */
	public boolean onTap(GeoPoint pt, MapView mapView) {
		return false;
	}

	Drawable markerOf(OverlayItem item) {
		return item.getMarker() != null ? item.getMarker() : defaultMarker;
	}

	Rect boundsOf(OverlayItem item, MapView mapView) {
		Drawable d = markerOf(item);
		Point p = mapView.toPixels(item.getPoint());
		if (d == null) {
			return mapView.anchorRect(0, 0, p, 0);
		}
		return mapView.anchorRect(d.getIntrinsicWidth(), d.getIntrinsicHeight(), p, 0);
	}

	/** Index of the topmost item whose marker contains (x, y), or -1. */
	int hitItem(int x, int y, MapView mapView) {
		for (int i = items.size() - 1; i >= 0; i--) {
			if (boundsOf(items.get(i), mapView).contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		for (int i = 0; i < items.size(); i++) {
			OverlayItem item = items.get(i);
			Drawable d = markerOf(item);
			if (d != null) {
				d.setBounds(boundsOf(item, mapView));
				d.draw(canvas);
			}
		}
	}
}
