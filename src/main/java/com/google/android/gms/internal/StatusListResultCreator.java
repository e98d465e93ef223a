/*
 * writeToParcel and createFromParcel must stay in step, because a Parcel is read back in sequence
 * with no field names; newArray serves Parcel's typed-array reads.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;

/**
 * Reads and writes StatusListResult in one parcel layout: version code, status, items.
 */
public class StatusListResultCreator implements Parcelable.Creator<StatusListResult> {

   static void writeToParcel(StatusListResult result, Parcel dest, int flags) {
      dest.writeInt(result.versionCode);
      dest.writeParcelable(result.status, flags);
      dest.writeList(result.items);
   }

   @Override
   public StatusListResult createFromParcel(Parcel source) {
      int versionCode = source.readInt();
      // The class loaders let Parcel find Status's CREATOR and any parcelable items. Reordering
      // these three reads would misread every later field.
      Status status = source.readParcelable(Status.class.getClassLoader());
      ArrayList items = source.readArrayList(StatusListResult.class.getClassLoader());
      return new StatusListResult(versionCode, status, items);
   }

   @Override
   public StatusListResult[] newArray(int size) {
      return new StatusListResult[size];
   }
}
