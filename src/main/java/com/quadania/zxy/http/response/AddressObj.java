/*
 * Serializable address record whose toString joins city, region, street and address into one
 * display string.
 */
package com.quadania.zxy.http.response;

public class AddressObj implements IJsonObj {

	private static final long serialVersionUID = 1L;

	/** 城市 */
	public String city;
	/** 区域 */
	public String region;
	/** 街道 */
	public String street;
	/** 详细地址 */
	public String address;

	/**
	 * Each null field is replaced in the object itself, so after one call none of the four fields
	 * is null.
	 */
	public String toString() {
		if (city == null) {
			city = "";
		}
		if (region == null) {
			region = "";
		}
		if (street == null) {
			street = "";
		}
		if (address == null) {
			address = "";
		}
		// Only city is followed by a space; e.g. city "A", region "B", street null and address "C"
		// give "A BC".
		return city + " " + region + street + address;
	}

}
