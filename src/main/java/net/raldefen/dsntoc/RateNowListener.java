package net.raldefen.dsntoc;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's store page and dismisses the dialog. It is not handed the editor, so the
 * prompt can still come again later.
 */
final class RateNowListener implements View.OnClickListener {
	final Context context;
	final Dialog dialog;
	
	RateNowListener(Context context, Dialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
	    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
	    dialog.dismiss();
	}
}
