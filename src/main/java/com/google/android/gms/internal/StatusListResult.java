/*
 * Pairs a Status with an untyped list as a parcelable API result, handing parcel writing to
 * StatusListResultCreator, which is also exposed as CREATOR.
 */
package com.google.android.gms.internal;

import android.os.Parcel;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.List;

public class StatusListResult implements Result, SafeParcelable {
   public static final StatusListResultCreator CREATOR = new StatusListResultCreator();
   public List items;
   public Status status;
   /**
    * Set to 1 by the public constructor; the package-private constructor stores whatever value it
    * is given.
    */
   final int versionCode;

   /**
    * Leaves status and items null, so getStatus returns null until status is assigned.
    */
   public StatusListResult() {
      this.versionCode = 1;
   }

   StatusListResult(int versionCode, Status status, List items) {
      this.versionCode = versionCode;
      this.status = status;
      this.items = items;
   }

   @Override
   public Status getStatus() {
      return this.status;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      // The creator's static method decides how the fields are written.
      StatusListResultCreator.writeToParcel(this, dest, flags);
   }
}
