package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads request builder, under its shrunk name: a() makes the empty
 * request that AdView.a takes.
 */
public class d_2 {
	public d_2 a() {
		return this;
	}
}
