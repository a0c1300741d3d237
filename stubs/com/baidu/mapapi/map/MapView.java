/** Stand-in for the Baidu map SDK's MapView: a plain View that keeps centre, zoom, overlays and popup, draws them and turns touches into map events. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	/** Size used for a marker or popup that has no size of its own. */
	static final int DEFAULT_MARKER_SIZE = 40;
	private static final int BACKGROUND = 0xFFEFEBE3;
	/** Metres per microdegree of latitude. */
	private static final double METRES_PER_E6 = 0.11132;

	private MapController controller = new MapController(this);
	private GeoPoint center = new GeoPoint(39915000, 116404000);
	private int zoom = 12;
	private List<Overlay> overlays = new ArrayList<Overlay>();
	private PopupOverlay popup;
	private MKMapTouchListener touchListener;
	private GestureDetector detector;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new Gestures());
		setClickable(true);
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** The popup last created or shown on this map (check isShowing()), or null. */
	public PopupOverlay getPopup() {
		return popup;
	}

	public void setBuiltInZoomControls(boolean on) {
		// this plain map draws no zoom controls
	}

	public void showScaleControl(boolean show) {
		// nor a scale
	}

	public void regMapTouchListner(MKMapTouchListener listener) {
		touchListener = listener;
	}

	public void refresh() {
		invalidate();
	}

	public void onResume() {
		invalidate();
	}

	public void onPause() {
		// nothing runs while the map is hidden
	}

	public void destroy() {
		overlays.clear();
		popup = null;
		touchListener = null;
	}

	void setMapCenter(GeoPoint point) {
		if (point != null) {
			center = new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
			invalidate();
		}
	}

	void setZoomLevel(int level) {
		zoom = level;
		invalidate();
	}

	void setPopup(PopupOverlay popup) {
		this.popup = popup;
	}

	/* ---- projection: linear around the centre, 256 * 2^zoom pixels per 360 degrees ---- */

	private double pixelsPerE6() {
		return 256.0 * (1 << zoom) / 360e6;
	}

	public Point toPixels(GeoPoint gp) {
		double s = pixelsPerE6();
		int x = (int) Math.round(getWidth() / 2.0 + (gp.getLongitudeE6() - center.getLongitudeE6()) * s);
		int y = (int) Math.round(getHeight() / 2.0 - (gp.getLatitudeE6() - center.getLatitudeE6()) * s);
		return new Point(x, y);
	}

	public GeoPoint fromPixels(int x, int y) {
		double s = pixelsPerE6();
		int lat = center.getLatitudeE6() - (int) Math.round((y - getHeight() / 2.0) / s);
		int lng = center.getLongitudeE6() + (int) Math.round((x - getWidth() / 2.0) / s);
		return new GeoPoint(lat, lng);
	}

	float metresToPixels(float metres) {
		return (float) (metres / METRES_PER_E6 * pixelsPerE6());
	}

	/** A w x h box centred above p (bottom edge yOffset pixels above it); sizes <= 0 become DEFAULT_MARKER_SIZE. */
	Rect anchorRect(int w, int h, Point p, int yOffset) {
		if (w <= 0) {
			w = DEFAULT_MARKER_SIZE;
		}
		if (h <= 0) {
			h = DEFAULT_MARKER_SIZE;
		}
		int bottom = p.y - yOffset;
		return new Rect(p.x - w / 2, bottom - h, p.x - w / 2 + w, bottom);
	}

	/* ---- drawing ---- */

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		for (int i = 0; i < overlays.size(); i++) {
			overlays.get(i).draw(canvas, this);
		}
		if (popup != null) {
			popup.draw(canvas, this);
		}
	}

	/* ---- touch ---- */

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		return true;
	}

	void tap(int x, int y) {
		if (popup != null && popup.tap(x, y, this)) {
			return;
		}
		for (int i = overlays.size() - 1; i >= 0; i--) {
			Overlay o = overlays.get(i);
			if (o instanceof ItemizedOverlay) {
				ItemizedOverlay io = (ItemizedOverlay) o;
				int index = io.hitItem(x, y, this);
				if (index >= 0 && io.onTap(index)) {
					return;
				}
			}
		}
		GeoPoint pt = fromPixels(x, y);
		for (int i = overlays.size() - 1; i >= 0; i--) {
			Overlay o = overlays.get(i);
			if (o instanceof ItemizedOverlay && ((ItemizedOverlay) o).onTap(pt, this)) {
				return;
			}
		}
		if (touchListener != null) {
			touchListener.onMapClick(pt);
		}
	}

	private class Gestures extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			tap((int) e.getX(), (int) e.getY());
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (touchListener != null) {
				touchListener.onMapDoubleClick(fromPixels((int) e.getX(), (int) e.getY()));
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if (touchListener != null) {
				touchListener.onMapLongClick(fromPixels((int) e.getX(), (int) e.getY()));
			}
		}
	}
}
