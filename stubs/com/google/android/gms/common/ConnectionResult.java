package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' connection result; the stand-in client never fails to
 * connect, so it carries only the code for success.
 */
public class ConnectionResult {
	public static final int SUCCESS = 0;
}
