/** Stand-in for the Baidu search SDK's MKAddrInfo: a geocoding result (its type, address text and point). */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {

	/** type of a geocode (address to point) and of a reverse geocode (point to address) result */
	public static final int MK_GEOCODE = 0;
	public static final int MK_REVERSEGEOCODE = 1;

	public int type;
	public String strAddr;
	public GeoPoint geoPt;
}
