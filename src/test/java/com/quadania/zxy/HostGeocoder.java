package com.quadania.zxy;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The device's geocoder (robolectric.properties names it): every Geocoder finds the address the
 * host gives for any point, or none, and finds any name at 39.1, 117.2.
 */
@Implements(Geocoder.class)
public class HostGeocoder {

	private static String address;

	/** The address every point has from now on. */
	public static void setAddress(String line) {
		address = line;
	}

	@Resetter
	public static void reset() {
		address = null;
	}

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		List<Address> list = new ArrayList<Address>();
		if (address != null) {
			Address a = new Address(Locale.CHINA);
			a.setAddressLine(0, address);
			list.add(a);
		}
		return list;
	}

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) {
		Address a = new Address(Locale.CHINA);
		a.setAddressLine(0, locationName);
		a.setLatitude(39.1);
		a.setLongitude(117.2);
		List<Address> list = new ArrayList<Address>();
		list.add(a);
		return list;
	}
}
