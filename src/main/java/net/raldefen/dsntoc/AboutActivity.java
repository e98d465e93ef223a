/*
 * Shows the about screen: a title-less window whose web view loads a bundled HTML page from the
 * app assets. Tapping the app icon or the action bar home item both start MainActivity with flags
 * that clear any activities above an existing MainActivity.
 */
package net.raldefen.dsntoc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

public class AboutActivity extends Activity {

	 private WebView webView;
	  
	  @Override protected void onCreate( Bundle savedInstanceState ) {
	    // Window features must be requested before content is set, so this has to come before
	    // setContentView.
	    this.requestWindowFeature( Window.FEATURE_NO_TITLE );
	    super.onCreate( savedInstanceState );
	    setContentView( R.layout.about );	    
	    ((ImageView) this.findViewById(R.id.about_app_icon)).setOnClickListener(new AboutActivityOpenMainListener(this, this));
	    
	    this.webView = (WebView) this.findViewById( R.id.about_webview );
	    this.webView.loadUrl( "file:///android_asset/www/about.html" );
	  }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {	    
          case android.R.id.home:
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP finishes whatever sits above an existing MainActivity in the task, so
            // going home does not leave the about screen on the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;      

	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
}
