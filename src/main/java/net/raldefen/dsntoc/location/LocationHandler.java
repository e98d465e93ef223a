/*
 * Tracks movement through the fused location provider to switch the app's driving mode.
 * updateLocationRequests connects or tears down the client based on a preference, and onConnected
 * then asks for fixes every 30 s. processLocation turns each fix into a speed against the previous
 * fix. Each processed fix also schedules checkStale a minute later, which restarts the connection
 * when fixes have stopped.
 */
package net.raldefen.dsntoc.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import net.raldefen.dsntoc.DSApp;

public class LocationHandler implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
		LocationListener {
	/**
	 * Built only in onConnected, so it is null until the first connection completes.
	 */
	private LocationRequest locationRequest;
	private GoogleApiClient client;
	private android.content.Context context;
	private Location lastLocation;
	/**
	 * Wall-clock time in ms of the baseline fix; null means there is no baseline, which also makes
	 * checkStale do nothing.
	 */
	private Long lastTime = null;
	private double speed = 0;
	private Handler handler = null;
	private Runnable staleCheck = null;

	// Reconnects when no location update has arrived for more than a minute
	final void checkStale() {
		if (lastTime != null) {
			long diff = System.currentTimeMillis() - lastTime;
			if (diff > 60000) {
				Log.d("raldefen.LocationHandler", "last update time " + diff / 1000 + "s ago,reconnecting...");
				// Tearing down fully and then calling updateLocationRequests makes it reconnect,
				// so onConnected issues a fresh request; lastTime keeps its old value.
				LocationServices.FusedLocationApi.removeLocationUpdates(client, this);
				client.disconnect();
				updateLocationRequests();
			}
		}
	}

	public LocationHandler(Context context) {
		this.context = context;
		client = new GoogleApiClient.Builder(this.context).addApi(LocationServices.API).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();

		// Bound to the constructing thread's Looper, which is where staleCheck later runs.
		handler = new Handler();
		staleCheck = new StaleUpdateTask(this);
	}

	public void updateLocationRequests() {
		SharedPreferences prefs = DSApp.getPreferences();
		if (prefs.getBoolean("pref_enable_gps", true)) {
			// A fresh or pending connect leaves the request to onConnected.
			if (!client.isConnected() && !client.isConnecting()) {
				client.connect();
			} else if (client.isConnected()) {
				LocationServices.FusedLocationApi.requestLocationUpdates(client, locationRequest, this);
			}
		} else {
			if (client.isConnected()) {
				LocationServices.FusedLocationApi.removeLocationUpdates(client, this);
			}
			// Also cancels a pending connect, so onConnected does not request updates.
			client.disconnect();
			// Clearing the baseline makes the first fix after re-enabling start a new one instead
			// of measuring across the gap.
			lastLocation = null;
			lastTime = null;
			DSApp.setDrivingMode(false);
		}
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onLocationChanged(Location location) {
		processLocation(location);

	}

	@Override
	public void onConnected(Bundle bundle) {
		locationRequest = LocationRequest.create();
		locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		locationRequest.setInterval(30000);
		LocationServices.FusedLocationApi.requestLocationUpdates(client, locationRequest, this);
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	public Long getLastTime() {
		return lastTime;

	}

	public void processLocation(Location location) {
		Long currentTime = System.currentTimeMillis();
		// A fix less than a second after the baseline is skipped, as its duration would be zero.
		if ((lastTime != null) && (lastLocation != null) && (currentTime - lastTime >= 1000)) {
			// Whole seconds, truncated: 2500 ms gives 2, so 30 m yields 15 m/s and driving mode; 8
			// m over 2 s gives 4 m/s, passed as true to changeDriveLevel.
			Long duration = (currentTime - lastTime) / 1000;
			float distance = lastLocation.distanceTo(location);
			speed = distance / duration;

			Log.d("raldefen.LocationHandler", "Distance: " + distance + "," + "Duration(s):" + duration + ",Speed: "+ speed + " m/s");
			if (speed > 6.7) {
				DSApp.setDrivingMode(true);
			} else {
				DSApp.changeDriveLevel(speed > 3);
			}
			lastLocation = location;
			lastTime = currentTime;

		} else {
			// The first fix only sets the baseline; a skipped fix leaves it as is.
			if (lastTime == null) {
				lastTime = currentTime;
			}
			if (lastLocation == null) {
				lastLocation = location;
			}
		}
		// Every processed fix, skipped or not, schedules another check a minute ahead.
		handler.postDelayed(staleCheck, 60000);
	}

	/**
	 * Speed of the last accepted pair of fixes; 0 until such a pair exists.
	 */
	public double getSpeed() {
		return this.speed;
	}

}
