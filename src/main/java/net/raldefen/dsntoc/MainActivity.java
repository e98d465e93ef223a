/*
 * Main screen showing driving mode, a drive-level picture, current speed, GPS freshness and counts
 * of blocked calls and texts. onCreate prompts for a rating, then either shows a no-Play-services
 * layout or looks up the views, loads an ad, fills the views once and registers for DSApp's local
 * broadcasts. Each broadcast calls updateStatus, which redraws everything from DSApp's static
 * state. The view fields stay null on the no-Play-services path, which is why onResume and
 * onDestroy test them.
 */
package net.raldefen.dsntoc;

import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Locale;

public class MainActivity extends Activity {
	
	private ImageView bluetoothIcon = null;
	private ImageView mainImage = null;
    private TextView driveModeText = null;
    private TextView speedValue = null;
    private TextView speedLabel = null;
    private TextView gpsStatus = null;
    private TextView callStatus = null;
    private TextView textStatus = null;
    private DrivingModeReceiver receiver = null;

	/**
	 * Needs the views from onCreate and a non-null DSApp data manager, both of which exist only
	 * when Play services are available.
	 */
	final void updateStatus() {
		if (DSApp.isDrivingMode()) {
			driveModeText.setText(R.string.drive_mode_on);
			driveModeText.setTextColor(Color.RED);
		} else {
			driveModeText.setText(R.string.drive_mode_off);
			driveModeText.setTextColor(Color.GREEN);
		}
		// Levels 0 to 3 each pick a picture; DSApp clamps the level to that range.
		switch (DSApp.getDriveLevel()) {
		case 0:
			mainImage.setImageResource(R.drawable.icw_main);
			break;
		case 1:
			mainImage.setImageResource(R.drawable.smoke1);
			break;
		case 2:
			mainImage.setImageResource(R.drawable.smoke2);
			break;
		case 3:
			mainImage.setImageResource(R.drawable.smoke3);
			break;
		}
		double speed = DSApp.getDataManager().getSpeed();
		// The factors treat the reported speed as metres per second: 10 m/s shows 36.00 km/h or
		// 22.37 mph.
		if (this.isMetric()) {
			speedLabel.setText(R.string.speed_metrix);
			speed *= 3.6;
		} else {
			speedLabel.setText(R.string.speed_us);
			speed *= 2.2369362920544;
		}
		// String.format uses the default locale, so the decimal separator may be a comma.
		speedValue.setText(String.format("%.2f", speed));
		// The threshold compares the converted value, so it means 3 km/h in metric locales and 3
		// mph elsewhere.
		if (speed > 3) {
			speedValue.setTextColor(Color.RED);
		} else {
			speedValue.setTextColor(Color.GREEN);
		}

    	Long lastUpdate = DSApp.getDataManager().getLastTime();
    	// With no fix time yet the GPS label keeps its layout text; a fix older than 90 seconds
    	// (90000 ms) shows as an error.
    	if (lastUpdate != null) {
    		if (System.currentTimeMillis() - lastUpdate > 90000) {
    			gpsStatus.setText(R.string.error);
    			gpsStatus.setTextColor(Color.RED);
    		} else {
    			gpsStatus.setText(R.string.ok);
    			gpsStatus.setTextColor(Color.GREEN);
    		}
    	}
    	
    	int blockedCalls = DSApp.getBlockedCalls();
    	callStatus.setText(String.valueOf(blockedCalls));
		if (blockedCalls == 0) {
			callStatus.setTextColor(Color.GREEN);
		} else {
			callStatus.setTextColor(Color.RED);
		}
		
    	int blockedMessages = DSApp.getBlockedMessages();
    	textStatus.setText(String.valueOf(blockedMessages));
		if (blockedMessages == 0) {
			textStatus.setTextColor(Color.GREEN);
		} else {
			textStatus.setTextColor(Color.RED);
		}
	}
	
	/**
	 * Only the US, LR and MM country codes get miles per hour; every other country is treated as
	 * metric.
	 */
	private boolean isMetric() {
		String country = Locale.getDefault().getCountry();
		return !("US".equals(country) || "LR".equals(country) || "MM".equals(country));
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	// Runs before super.onCreate and before the Play services check, so launches are counted
    	// on both layout paths.
    	AppRater.maybePromptRating(this);
    	
    	// The custom title must be requested before content is set; the title layout itself is
    	// applied after setContentView.
    	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);

		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) != ConnectionResult.SUCCESS) {
	        setContentView(R.layout.no_google_play);
		} else {
	        setContentView(R.layout.activity_main);
	        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);	        
	        ImageView settingsButton = (ImageView) findViewById(R.id.title_settings);
	        mainImage = (ImageView) findViewById(R.id.main_image);
	        driveModeText = (TextView) findViewById(R.id.main_drive_mode);
	        speedValue = (TextView) findViewById(R.id.main_status_speed_value);
	        speedLabel = (TextView) findViewById(R.id.main_status_speed_text);
	        gpsStatus = (TextView) findViewById(R.id.main_status_gps_status_value);
	        callStatus = (TextView) findViewById(R.id.main_status_call_received_value);
	        textStatus = (TextView) findViewById(R.id.main_status_text_received_value);
	    	AdView adView = (AdView)this.findViewById(R.id.adView);
	    	adView.loadAd(new AdRequest.Builder().build());
	        bluetoothIcon = (ImageView) findViewById(R.id.title_bluetooth);
				        
		    // Fills the views once so the screen is correct before any broadcast arrives.
		    updateStatus();
		    
	        mainImage.setOnLongClickListener(new DriveModeToggleListener(this));
	        settingsButton.setOnClickListener(new OpenSettingsListener(this, this));	        
	        
	        receiver = new DrivingModeReceiver(this);
	        // This registration keeps the screen live: DSApp broadcasts this action on every mode,
	        // level or counter change.
	        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("net.raldefen.dsntoc.DRIVING_MODE_ON"));	        
		}
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// Without Google Play services the title bar icons are never set up
		if (bluetoothIcon == null) {
			return;
		}
		// Rechecked on every resume so the icon follows changes made on the settings screen.
		if (DSApp.getPreferences().getBoolean("pref_allow_call_on_bluetooth", false)) {
			bluetoothIcon.setVisibility(View.VISIBLE);
		} else {
			bluetoothIcon.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Registered in onCreate, so released here; null on the no_google_play path.
		if (receiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		}
	}
}
