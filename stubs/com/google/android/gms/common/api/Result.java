package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' result type: a result with a status.
 */
public interface Result {
	Status getStatus();
}
