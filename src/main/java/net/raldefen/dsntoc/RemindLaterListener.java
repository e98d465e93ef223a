/*
 * Remind-later button of the rating dialog: it only closes the dialog, leaving AppRater's counters
 * to prompt again after another 7 days.
 */
package net.raldefen.dsntoc;

import android.app.Dialog;
import android.view.View;

final class RemindLaterListener implements View.OnClickListener {
	final Dialog dialog;
	
	RemindLaterListener(Dialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
	    dialog.dismiss();
	}
}
