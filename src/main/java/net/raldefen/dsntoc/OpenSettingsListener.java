/*
 * Click handler for the settings icon in MainActivity's custom title; it starts SettingsActivity
 * through the activity, using the separately passed context only to build the intent.
 */
package net.raldefen.dsntoc;

import android.content.Context;
import android.content.Intent;
import android.view.View;

class OpenSettingsListener implements View.OnClickListener {
	final Context context;
	final MainActivity activity;
	OpenSettingsListener(MainActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, SettingsActivity.class);
		activity.startActivity(intent);
		
	}
}
