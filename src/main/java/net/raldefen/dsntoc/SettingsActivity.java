/*
 * Settings screen built from the preferences XML under the shared custom title, with the Bluetooth
 * and settings icons hidden and the app icon leading back to MainActivity. It listens to the
 * default preferences and, when the GPS option changes, asks DSApp's location handler to update
 * its requests.
 */
package net.raldefen.dsntoc;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

public class SettingsActivity extends PreferenceActivity 
implements SharedPreferences.OnSharedPreferenceChangeListener  {
	
	private SharedPreferences preferences;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Must precede super.onCreate and the content for the custom title to apply.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferences.registerOnSharedPreferenceChangeListener(this);		
		ImageView bluetoothButton = (ImageView) findViewById(R.id.title_bluetooth);
		bluetoothButton.setVisibility(View.GONE);
		ImageView settingsButton = (ImageView) findViewById(R.id.title_settings);
		settingsButton.setVisibility(View.GONE);
		ImageView appIconButton = (ImageView) findViewById(R.id.title_app_icon);
		appIconButton.setOnClickListener(new SettingsOpenMainListener(this, this));
    }
	

	@Override
	public void onPause() {
	    super.onPause();	    
	    // Paired with the registration in onResume so changes are handled only while the screen is
	    // in front.
	    preferences.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onResume() {
	    super.onResume();	    
	    preferences.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
	    if ("pref_enable_gps".equals(key)) {
			sharedPreferences.getBoolean("pref_enable_gps", false);
	    	
	    	// Relies on DSApp having created the data manager, which happens only when Play
	    	// services are available.
	    	DSApp.getDataManager().updateLocationRequests();
	    }
	    	
	}

}
