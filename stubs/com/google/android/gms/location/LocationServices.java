package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' location entry point: the fused API hands on to the
 * device's LocationManager.
 */
public final class LocationServices {
	public static final Object API = new Object();
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
