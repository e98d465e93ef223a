/*
 * Long-pressing the main image flips driving mode; returning true marks the long press as consumed
 * so no click follows.
 */
package net.raldefen.dsntoc;

import android.view.View;

class DriveModeToggleListener implements View.OnLongClickListener {
	final MainActivity	activity;
	
	DriveModeToggleListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		DSApp.setDrivingMode(!DSApp.isDrivingMode());
    	return true;
	}
}
