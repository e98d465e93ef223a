/*
 * Click handler for the about screen's app icon: it starts MainActivity with NEW_TASK and
 * CLEAR_TOP, the same flags the about screen's home menu item uses, so activities above an
 * existing MainActivity are cleared.
 */
package net.raldefen.dsntoc;

import android.content.Context;
import android.content.Intent;
import android.view.View;

class AboutActivityOpenMainListener implements View.OnClickListener {
	final Context context;
	final AboutActivity activity;
	
	AboutActivityOpenMainListener(AboutActivity activity, Context context) {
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
