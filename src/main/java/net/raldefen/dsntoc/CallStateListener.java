/*
 * Reacts to call state changes for UpdaterService and ends incoming calls while driving mode is
 * on. A ringing call is ended only if the lock-screen-only option is off or the keyguard is
 * showing, and only if the Bluetooth option is off or no hold is active in DSApp.
 */
package net.raldefen.dsntoc;

import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {

	final UpdaterService service;
	
	CallStateListener(UpdaterService service) {
		this.service = service;
	}


	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			if (DSApp.isDrivingMode()) {
				if (!service.onlyWhenLocked 
						|| ((KeyguardManager)service.context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()) {
					if (!service.allowBluetoothCalls || DSApp.getHoldCount() <= 0) {				    
						AudioManager audioManager = (AudioManager)service.context.getSystemService(Context.AUDIO_SERVICE);
					    int ringerMode = audioManager.getRingerMode();
					    // The ringer is silenced during the hang-up so the call does not sound,
					    // and the finally block restores the mode read just before, even if ending
					    // the call throws.
					    try {
					    	audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
					    	service.hangUpCall();
					    	DSApp.incrementBlockedCalls();
					    } finally {
							audioManager.setRingerMode(ringerMode);
						} 
					}
				}
			}
		}
	}
	
}
