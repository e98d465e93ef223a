/*
 * Background service that owns the call-blocking listener and the options it reads. onStartCommand
 * loads the lock-screen-only and Bluetooth options, subscribes to preference changes to keep them
 * current, and registers a CallStateListener with the telephony manager once. The listener reads
 * the fields below and calls hangUpCall, which ends the ringing call through reflection; onDestroy
 * stops call-state events and the preference subscription.
 */
package net.raldefen.dsntoc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

public class UpdaterService extends Service
    implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Set in onStartCommand and used by CallStateListener to reach system services; null before
	 * the first start command.
	 */
	Context context;
	/**
	 * Both flags mirror preferences: set on each start and updated by onSharedPreferenceChanged,
	 * then read by CallStateListener when a call rings.
	 */
	boolean onlyWhenLocked = false;
	boolean allowBluetoothCalls = false;
	private CallStateListener phoneListener;
	

	// Ends the current call through the hidden ITelephony interface
	final void hangUpCall() {
		try {
	        String serviceManagerName = "android.os.ServiceManager";
	        String serviceManagerNativeName = "android.os.ServiceManagerNative";
	        String telephonyName = "com.android.internal.telephony.ITelephony";
	        Class<?> telephonyClass;
	        Class<?> telephonyStubClass;
	        Class<?> serviceManagerClass;
	        Class<?> serviceManagerNativeClass;
	        Method telephonyEndCall;
	        Object telephonyObject;
	        Method getService;
	        Method inServiceManagerNative;
	        Method telephonyAsInterface;


	        telephonyClass = Class.forName(telephonyName);
	        // The first nested class of ITelephony is used as its stub, whose static asInterface
	        // wraps the telephony binder obtained below.
	        telephonyStubClass = telephonyClass.getClasses()[0];
	        serviceManagerClass = Class.forName(serviceManagerName);
	        serviceManagerNativeClass = Class
	                .forName(serviceManagerNativeName);
	        getService = serviceManagerClass.getMethod("getService",
	                String.class);
	        inServiceManagerNative = serviceManagerNativeClass.getMethod(
	                "asInterface", IBinder.class);
	        // The service manager proxy is obtained from a local Binder, and its getService looks
	        // up the binder registered under the telephony service name.
	        Binder tmpBinder = new Binder();
	        tmpBinder.attachInterface(null, "fake");
	        IBinder retbinder = (IBinder) getService.invoke(
	                inServiceManagerNative.invoke(null, tmpBinder),
	                new Object[] { Context.TELEPHONY_SERVICE });
	        telephonyAsInterface = telephonyStubClass.getMethod("asInterface",
	                IBinder.class);

	        telephonyObject = telephonyAsInterface.invoke(null,
	                new Object[] { retbinder });
	        telephonyEndCall = telephonyClass.getMethod("endCall");
	        telephonyEndCall.invoke(telephonyObject);

		} catch (Exception e) {
			Log.e("dsntoc.UpdaterService",
					"Unable to hangup call", e);
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service runs only through startService,
		// which DSApp calls.
		return null;
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        if (phoneListener != null) {
        	((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener,
        			PhoneStateListener.LISTEN_NONE);
        }
        // Clearing the field lets a later start command register a fresh listener.
        phoneListener = null;
    }
    

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if ("pref_enable_on_locked_only".equals(key)) {
			onlyWhenLocked = sharedPreferences.getBoolean("pref_enable_on_locked_only", false);
		} else if ("pref_allow_call_on_bluetooth".equals(key)) {
			allowBluetoothCalls = sharedPreferences.getBoolean("pref_allow_call_on_bluetooth", false);
		}
	}


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		context = this;
		// Values are reread on every start command, so they are current even if preferences
		// changed while the service was stopped.
		onlyWhenLocked = DSApp.getPreferences().getBoolean("pref_enable_on_locked_only", false);
		allowBluetoothCalls = DSApp.getPreferences().getBoolean("pref_allow_call_on_bluetooth", false);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);
		// The null check keeps repeated start commands from registering a second listener for the
		// same call events.
		if (phoneListener == null) {
			phoneListener = new CallStateListener(this);
			TelephonyManager telManager = (TelephonyManager)
					getSystemService(Context.TELEPHONY_SERVICE);
			telManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		}	
    	return super.onStartCommand(intent, flags, startId);
    }
    
    
}
