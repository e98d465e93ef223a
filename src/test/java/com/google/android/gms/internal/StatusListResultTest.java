/*
 * Checks that the version code, the status code and the items all survive a round trip through a
 * Parcel.
 */
package com.google.android.gms.internal;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusListResultTest {

	@Test
	public void comesBackFromParcelWithVersionStatusAndItems() {
		StatusListResult result = new StatusListResult(3, new Status(7), Arrays.asList("a", "b"));
		Parcel parcel = Parcel.obtain();
		result.writeToParcel(parcel, 0);
		// Writing leaves the position at the end, and createFromParcel reads from wherever it
		// stands, so this rewinds to the start.
		parcel.setDataPosition(0);
		StatusListResult back = StatusListResult.CREATOR.createFromParcel(parcel);
		assertEquals(3, back.versionCode);
		assertEquals(7, back.getStatus().getStatusCode());
		assertEquals(Arrays.asList("a", "b"), back.items);
	}
}
