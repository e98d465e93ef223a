/*
 * Receives the local driving-mode broadcasts sent by DSApp and refreshes MainActivity's status
 * views; MainActivity registers it in onCreate and unregisters it in onDestroy.
 */
package net.raldefen.dsntoc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DrivingModeReceiver extends BroadcastReceiver {
	
	final MainActivity activity;
	
	DrivingModeReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.updateStatus();
		
	}

}
