/*
 * Decides on each call whether to show a rate-this-app dialog, keeping its counters in a private
 * preferences file separate from the app settings. maybePromptRating counts launches and remembers
 * a start time; once both thresholds pass it builds the dialog, whose three buttons dismiss it,
 * and the refuse button also sets a flag that makes every later call return at once.
 */
package net.raldefen.dsntoc;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

public class AppRater {
	  
	  public static void maybePromptRating(Context mContext) { 
		  SharedPreferences prefs = mContext.getSharedPreferences("pref_apprater", Context.MODE_PRIVATE);
		  if (prefs.getBoolean("pref_apprater_dontshow", false)) { 
			  return ; 
		  }
			  
	      SharedPreferences.Editor editor = prefs.edit();
		  
	      // The counter is incremented and saved on every call, including calls that show the
	      // dialog, and is never reset.
	      long launch_count = prefs.getLong("pref_apprater_lunch_count", 0) + 1;
	      editor.putLong("pref_apprater_lunch_count", launch_count);
		  // On the first call the key is absent, so the current time becomes the default and is
		  // stored below; later calls read the saved value.
		  Long date_firstLaunch = prefs.getLong("pref_apprater_date_launch", System.currentTimeMillis());
		  if (!prefs.contains("pref_apprater_date_launch")) {
			  editor.putLong("pref_apprater_date_launch", date_firstLaunch);
		  }
		  
		  // Both conditions must hold: the 10th launch 3 days after the start time shows nothing,
		  // while the 11th launch 8 days after it shows the dialog.
		  if (launch_count >= 10) {
			  if (System.currentTimeMillis() >= date_firstLaunch + (TimeUnit.DAYS.toMillis(7))) {
			      showRateDialog(mContext, editor);
			      // Resetting the start time makes the next prompt wait another 7 days, since the
			      // launch count is already past 10.
			      editor.putLong( "pref_apprater_date_launch" , System.currentTimeMillis());
			  }
		  }
		  
		  editor.commit();    
	  }  
	  
	  private static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
	        final Dialog dialog = new Dialog(mContext);
	        dialog.setTitle(mContext.getString(R.string.rate_app_title));

	        LinearLayout ll = new LinearLayout(mContext);
	        ll.setOrientation(LinearLayout.VERTICAL);

	        TextView tv = new TextView(mContext);
	        tv.setText(mContext.getString(R.string.rate_app_summary));
	        tv.setPadding(4, 0, 4, 10);
	        ll.addView(tv);
	              
	        Button b1 = new Button(mContext);
	        b1.setText(mContext.getString(R.string.rate_app_button_rate));
	        b1.setOnClickListener(new RateNowListener(mContext, dialog));
	        ll.addView(b1);      
	        
	        Button b2 = new Button(mContext);
	        b2.setText(mContext.getString(R.string.rate_app_button_remind));
	        b2.setOnClickListener(new RemindLaterListener(dialog));
	        ll.addView(b2);      
	        
	        Button b3 = new Button(mContext);
	        b3.setText(mContext.getString(R.string.rate_app_button_refuse));
	        // The refuse listener gets this same editor so it can write and commit the don't-show
	        // flag after this method has returned.
	        b3.setOnClickListener(new RefuseRatingListener(editor, dialog));
	        ll.addView(b3);                
	        
	        dialog.setContentView(ll);        
	        dialog.show();            
	    }
	  
}
