/*
 * Holds the app-wide driving state in static fields, set up when the Application is created, and
 * announces every change through a local broadcast that MainActivity listens to. The drive level
 * moves between 0 and 3; reaching 3 switches driving mode on and reaching 0 switches it off, and
 * leaving driving mode posts a summary of blocked calls and messages and clears the counters.
 * Location tracking and UpdaterService start only when Google Play services are available.
 */
package net.raldefen.dsntoc;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import net.raldefen.dsntoc.location.LocationHandler;

public class DSApp extends Application {
 
    /**
     * These statics are filled in onCreate; the broadcasting methods and getPreferences need it to
     * have run first.
     */
    private static Context context = null;
	private static LocationHandler dataManager;
	private static SharedPreferences preferences;
    private static LocalBroadcastManager broadcastManager = null;
    
    private static boolean drivingMode = false;
    private static int blockedCalls = 0;
    private static int blockedMessages = 0;
    /**
     * Counts active holds; CallStateListener lets calls ring through when this is above zero and
     * Bluetooth calls are allowed.
     */
    private static int holdCount = 0;
    private static int driveLevel = 0;
    
    
    public static SharedPreferences getPreferences() {
		return preferences;
	}
    
	/**
	 * Steps the level by one, clamped to 0..3: going up from 2 reaches 3 and turns driving mode
	 * on; going down from 1 reaches 0 and turns it off. Levels 1 and 2 leave the mode as it was.
	 */
	public static void changeDriveLevel(boolean up) {
		if (up) {
			if (driveLevel < 3) {
				driveLevel++;
			}
		} else {
			if (driveLevel > 0) {
				driveLevel--;	
			}
		}
		if (driveLevel == 3) {
			setDrivingMode(true);
		} else if (driveLevel == 0) {
			setDrivingMode(false);
		}
		// This action name is the one MainActivity registers for, and it is sent for every change,
		// not only when the mode turns on.
		Intent notificationIntent = new Intent("net.raldefen.dsntoc.DRIVING_MODE_ON");
		broadcastManager.sendBroadcast(notificationIntent);
	}
    
	
	public static LocationHandler getDataManager() {
		return dataManager;
	}
	
	public static void setDrivingMode(boolean value) {
		if (value) {
			drivingMode = true;
			driveLevel = 3;
		} else {
			// The summary is posted only when leaving an active driving mode with something
			// blocked; for example 2 calls and 0 messages still posts it.
			if (drivingMode && (blockedCalls > 0 || blockedMessages > 0)) {
				String notificationText = context.getString(R.string.notification_format, blockedCalls, blockedMessages);
				NotificationCompat.Builder builder = 
						new NotificationCompat.Builder(context)
						.setSmallIcon(R.drawable.icw_launcher)
						.setContentTitle(context.getString(R.string.out_of_drive_mode))
						.setContentText(notificationText);
				NotificationManager notificationManager = 
					(NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
				
				// A fixed id means a later summary replaces the earlier one rather than adding a
				// second notification.
				notificationManager.notify(1369, builder.build());
			}
			drivingMode = false;
			driveLevel = 0;
			blockedCalls = 0;
			blockedMessages = 0;
		}
		Intent notificationIntent = new Intent("net.raldefen.dsntoc.DRIVING_MODE_ON");
		broadcastManager.sendBroadcast(notificationIntent);
	}
	
	public static void incrementBlockedCalls() {
		blockedCalls++;
		Intent notificationIntent = new Intent("net.raldefen.dsntoc.DRIVING_MODE_ON");
		broadcastManager.sendBroadcast(notificationIntent);
	}
	
	public static void incrementBlockedMessages() {
		blockedMessages++;
		Intent notificationIntent = new Intent("net.raldefen.dsntoc.DRIVING_MODE_ON");
		broadcastManager.sendBroadcast(notificationIntent);
	}
	
	public static void pushHold() {
		holdCount++;
	}
	
	public static void popHold() {
		if (holdCount > 0) {
			holdCount--;
		}
	}
	
	public static int getDriveLevel() {
		return driveLevel;
	}
	
	public static int getHoldCount() {
		return holdCount;
	}
	
	public static boolean isDrivingMode() {
		return drivingMode;
	}
	
	public static int getBlockedCalls() {
		return blockedCalls;
	}
	
	public static int getBlockedMessages() {
		return blockedMessages;
	}
	
    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        broadcastManager = LocalBroadcastManager.getInstance(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Without Play services dataManager stays null and the service is not started;
		// MainActivity shows a separate layout in that case.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SUCCESS) {
	        dataManager = new LocationHandler(context);
	        dataManager.updateLocationRequests();
	        context.startService(new Intent(context, UpdaterService.class));        	
		} 
    }
	
}
