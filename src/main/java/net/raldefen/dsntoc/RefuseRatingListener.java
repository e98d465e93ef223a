/*
 * Handles the refuse button of the rating dialog: it stores the flag that makes AppRater return
 * early on all later calls, then closes the dialog.
 */
package net.raldefen.dsntoc;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class RefuseRatingListener implements View.OnClickListener {
	final SharedPreferences.Editor editor;
	final Dialog dialog;
	
	RefuseRatingListener(SharedPreferences.Editor editor, Dialog dialog) {
		this.editor = editor;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
	    if (editor != null) {
	    	editor.putBoolean("pref_apprater_dontshow", true);
	    	// A separate commit is needed because AppRater already committed this editor before
	    	// the button could be pressed.
	    	editor.commit();
	    }
	    dialog.dismiss();
	}
}
