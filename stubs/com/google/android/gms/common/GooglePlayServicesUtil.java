package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for the Google Play services availability check. The stand-in services in stubs/ are
 * always there, so it answers ConnectionResult.SUCCESS; a test may set another answer.
 */
public final class GooglePlayServicesUtil {
	public static int answer = ConnectionResult.SUCCESS;

	public static int isGooglePlayServicesAvailable(Context context) {
		// Returns answer, not the device's real state.
		return answer;
	}
}
