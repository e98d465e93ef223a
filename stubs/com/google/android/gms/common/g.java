package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for the Google Play services availability check. The stand-in services in stubs/ are
 * always there, so it answers 0 (available); a test may set another answer.
 */
public final class g {
	public static int answer = 0;

	public static int a(Context context) {
		return answer;
	}
}
