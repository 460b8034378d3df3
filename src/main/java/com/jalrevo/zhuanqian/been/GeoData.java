/*
 * Mutable holder for integer lat and lng plus an address string.
 */
package com.jalrevo.zhuanqian.been;

public class GeoData
{

	public int lat;

	public int lng;

	public String address;
}
