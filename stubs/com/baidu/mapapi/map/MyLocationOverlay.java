/** Stand-in for the Baidu map SDK's MyLocationOverlay: draws the user's LocationData as a dot with its accuracy circle. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {

	private MapView mapView;
	private LocationData data;
	private boolean compass;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLocationOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	public void setData(LocationData data) {
		this.data = data;
		mapView.invalidate();
	}

	public boolean enableCompass() {
		compass = true;
		return true;
	}

	public boolean isCompassEnable() {
		return compass;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (data == null) {
			return;
		}
		Point p = mapView.toPixels(new GeoPoint((int) (data.latitude * 1e6), (int) (data.longitude * 1e6)));
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x302080F0);
		canvas.drawCircle(p.x, p.y, mapView.metresToPixels(data.accuracy), paint);
		paint.setColor(0xFF2080F0);
		canvas.drawCircle(p.x, p.y, 8, paint);
		if (compass) {
			double rad = Math.toRadians(data.direction);
			paint.setStrokeWidth(3);
			canvas.drawLine(p.x, p.y, (float) (p.x + 24 * Math.sin(rad)), (float) (p.y - 24 * Math.cos(rad)), paint);
		}
	}
}
