/*
 * Counts Bluetooth ACL connections as DSApp holds: each connect broadcast pushes one, each
 * disconnect pops one, and other actions change nothing.
 */
package net.raldefen.dsntoc;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Holds while a Bluetooth device is connected, so CallStateListener can let calls through when
 * Bluetooth calls are allowed.
 */
public class BluetoothHoldReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
			DSApp.pushHold();
		} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
			// DrivingTest expects a surplus disconnect to leave the hold count at zero.
			DSApp.popHold();
		}
	}

}
