package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads request: its builder makes the empty request that
 * AdView.loadAd takes.
 */
public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
