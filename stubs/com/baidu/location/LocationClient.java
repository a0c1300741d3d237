/** Stand-in for the Baidu location SDK's LocationClient: hands on the newest fix Android's LocationManager holds. */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	/** requestLocation result codes, as in the real API: 0 request made, 1 client not started. */
	public static final int REQUEST_OK = 0;
	public static final int REQUEST_NOT_STARTED = 1;

	private static final String[] PROVIDERS = { "gps", "network", "fused", "passive" };

	private Context context;
	private LocationClientOption option = new LocationClientOption();
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** Asks for one fix, delivered later on the main thread; nothing comes when no fix is held. */
	public int requestLocation() {
		if (!started) {
			return REQUEST_NOT_STARTED;
		}
		handler.post(new Runnable() {
			public void run() {
				deliver();
			}
		});
		return REQUEST_OK;
	}

	private void deliver() {
		if (!started) {
			return;
		}
		Location fix = newestFix();
		if (fix == null) {
			return;
		}
		BDLocation bd = new BDLocation();
		bd.setLatitude(fix.getLatitude());
		bd.setLongitude(fix.getLongitude());
		bd.setRadius(fix.getAccuracy());
		bd.setDerect(fix.getBearing());
		if (option.isNeedAddress) {
			bd.setAddrStr(addressOf(context, fix.getLatitude(), fix.getLongitude()));
		}
		// Copy: a listener may stop the client or register another one.
		List<BDLocationListener> copy = new ArrayList<BDLocationListener>(listeners);
		for (int i = 0; i < copy.size(); i++) {
			copy.get(i).onReceiveLocation(bd);
		}
	}

	private Location newestFix() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location best = null;
		for (int i = 0; i < PROVIDERS.length; i++) {
			Location loc = null;
			try {
				loc = lm.getLastKnownLocation(PROVIDERS[i]);
			} catch (SecurityException e) {
				loc = null;
			} catch (IllegalArgumentException e) {
				loc = null;
			}
			if (loc != null && (best == null || loc.getTime() > best.getTime())) {
				best = loc;
			}
		}
		return best;
	}

	/** The address lines Android's Geocoder gives for the point, or null; MKSearch asks here too. */
	@SuppressWarnings("deprecation")
	public static String addressOf(Context context, double lat, double lng) {
		try {
			List<Address> list = new Geocoder(context).getFromLocation(lat, lng, 1);
			if (list == null || list.isEmpty()) {
				return null;
			}
			Address a = list.get(0);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
				String line = a.getAddressLine(i);
				if (line == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(line);
			}
			return sb.length() > 0 ? sb.toString() : null;
		} catch (Exception e) {
			return null;
		}
	}
}
