package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' location request: the update interval, which the fused
 * location stand-in hands to LocationManager; the priority has no counterpart there.
 */
public class LocationRequest {
	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

	private long interval = 3600000;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	/**
	 * Ignores priority; the real request stores it.
	 */
	public LocationRequest setPriority(int priority) {
		return this;
	}

	public LocationRequest setInterval(long millis) {
		this.interval = millis;
		return this;
	}

	public long getInterval() {
		return interval;
	}
}
