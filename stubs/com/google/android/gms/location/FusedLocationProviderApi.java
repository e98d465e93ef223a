package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' fused location API: it asks the device's GPS provider for
 * updates at the request's interval and passes each fix to the listener.
 */
public class FusedLocationProviderApi {
	private final Map<LocationListener, android.location.LocationListener> forwarders = new HashMap<>();

	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
		android.location.LocationListener forwarder = forwarders.get(listener);
		if (forwarder == null) {
			forwarder = listener::onLocationChanged;
			forwarders.put(listener, forwarder);
		}
		// Always asks the GPS provider, unlike the real fused provider, which chooses among
		// sources itself.
		locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0,
				forwarder, Looper.getMainLooper());
	}

	public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		android.location.LocationListener forwarder = forwarders.remove(listener);
		if (forwarder != null) {
			locationManager(client).removeUpdates(forwarder);
		}
	}

	private static LocationManager locationManager(GoogleApiClient client) {
		return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
	}
}
