/** Stand-in for the Baidu search SDK's MKSearch: reverse geocoding through android.location.Geocoder; other searches find nothing. */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Locale;

public class MKSearch {

	/** Error code for "no result" (the real SDK's MKEvent.ERROR_RESULT_NOT_FOUND). */
	public static final int ERROR_RESULT_NOT_FOUND = 100;
	/** Type code of a POI list result. */
	public static final int TYPE_POI_LIST = 0;

	private BMapManager manager;
	private MKSearchListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.manager = manager;
		this.listener = listener;
		return manager != null && listener != null;
	}

	/** Returns 0 when the request was made, -1 when not initialised or no point. */
	public int reverseGeocode(final GeoPoint point) {
		if (listener == null || point == null) {
			return -1;
		}
		handler.post(new Runnable() {
			public void run() {
				MKAddrInfo info = new MKAddrInfo();
				info.geoPt = point;
				info.strAddr = addressOf(point);
				listener.onGetAddrResult(info, 0);
			}
		});
		return 0;
	}

	public int geocode(String key, String city) {
		if (listener == null) {
			return -1;
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onGetAddrResult(null, ERROR_RESULT_NOT_FOUND);
			}
		});
		return 0;
	}

	public int poiSearchInCity(String city, String key) {
		if (listener == null) {
			return -1;
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onGetPoiResult(null, TYPE_POI_LIST, ERROR_RESULT_NOT_FOUND);
			}
		});
		return 0;
	}

	/** The Geocoder's address for the point, else its coordinates. */
	private String addressOf(GeoPoint point) {
		double lat = point.getLatitudeE6() / 1e6;
		double lng = point.getLongitudeE6() / 1e6;
		String address = manager == null ? null : LocationClient.addressOf(manager.getContext(), lat, lng);
		return address != null ? address : String.format(Locale.US, "%.6f,%.6f", lat, lng);
	}
}
