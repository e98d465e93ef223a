/*
 * Click handler for the app icon in the settings title: it starts MainActivity with NEW_TASK and
 * CLEAR_TOP, so SettingsActivity above an existing MainActivity is finished.
 */
package net.raldefen.dsntoc;

import android.content.Context;
import android.content.Intent;
import android.view.View;

class SettingsOpenMainListener implements View.OnClickListener {
	final Context context;
	final SettingsActivity activity;
	
	SettingsOpenMainListener(SettingsActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
	}
}
