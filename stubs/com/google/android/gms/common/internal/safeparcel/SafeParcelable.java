package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

/**
 * Stand-in for Google Play services' marker for its parcelable types.
 */
public interface SafeParcelable extends Parcelable {
}
