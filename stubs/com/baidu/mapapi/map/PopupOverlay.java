/** Stand-in for the Baidu map SDK's PopupOverlay: one bitmap shown above a point; a tap on it calls the PopupClickListener. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {

	private MapView mapView;
	private PopupClickListener listener;
	private Bitmap bitmap;
	private GeoPoint point;
	private int yOffset;
	private boolean showing;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
		mapView.setPopup(this);
	}

	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		this.bitmap = bitmap;
		this.point = point;
		this.yOffset = yOffset;
		showing = point != null;
		mapView.setPopup(this);
		mapView.invalidate();
	}

	public void hidePop() {
		showing = false;
		mapView.invalidate();
	}

	public boolean isShowing() {
		return showing;
	}

	public GeoPoint getPoint() {
		return point;
	}

	Rect bounds(MapView mapView) {
		boolean usable = bitmap != null && !bitmap.isRecycled();
		return mapView.anchorRect(usable ? bitmap.getWidth() : 0, usable ? bitmap.getHeight() : 0,
				mapView.toPixels(point), yOffset);
	}

	/** Handles a tap at (x, y); true when it hit the shown popup. */
	boolean tap(int x, int y, MapView mapView) {
		if (!showing || !bounds(mapView).contains(x, y)) {
			return false;
		}
		if (listener != null) {
			listener.onClickedPopup(0);
		}
		return true;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (showing && bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, null, bounds(mapView), null);
		}
	}
}
