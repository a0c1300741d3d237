/** Stand-in for the Baidu search SDK's MKSearch: geocoding and reverse geocoding through android.location.Geocoder; other searches find nothing. */
package com.baidu.mapapi.search;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;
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
				info.type = MKAddrInfo.MK_REVERSEGEOCODE;
				info.geoPt = point;
				info.strAddr = addressOf(point);
				listener.onGetAddrResult(info, 0);
			}
		});
		return 0;
	}

	/** Looks the address up in the city through android.location.Geocoder. */
	public int geocode(final String key, final String city) {
		if (listener == null) {
			return -1;
		}
		handler.post(new Runnable() {
			public void run() {
				GeoPoint point = manager == null ? null : pointOf(city + key);
				if (point == null) {
					listener.onGetAddrResult(null, ERROR_RESULT_NOT_FOUND);
					return;
				}
				MKAddrInfo info = new MKAddrInfo();
				info.type = MKAddrInfo.MK_GEOCODE;
				info.geoPt = point;
				info.strAddr = key;
				listener.onGetAddrResult(info, 0);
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

	/** The point the Geocoder gives for the address, or null. */
	@SuppressWarnings("deprecation")
	private GeoPoint pointOf(String address) {
		try {
			List<Address> list = new Geocoder(manager.getContext()).getFromLocationName(address, 1);
			if (list == null || list.isEmpty() || !list.get(0).hasLatitude()) {
				return null;
			}
			return new GeoPoint((int) (list.get(0).getLatitude() * 1e6), (int) (list.get(0).getLongitude() * 1e6));
		} catch (Exception e) {
			return null;
		}
	}

	/** The Geocoder's address for the point, else its coordinates. */
	private String addressOf(GeoPoint point) {
		double lat = point.getLatitudeE6() / 1e6;
		double lng = point.getLongitudeE6() / 1e6;
		String address = manager == null ? null : LocationClient.addressOf(manager.getContext(), lat, lng);
		return address != null ? address : String.format(Locale.US, "%.6f,%.6f", lat, lng);
	}
}
