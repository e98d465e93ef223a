/*
 * Runnable posted by DSSMSReceiver one second after a message arrives; it sets the ringer back to
 * the mode saved before the receiver silenced it.
 */
package net.raldefen.dsntoc;

import android.media.AudioManager;

class RingerRestoreTask implements Runnable {
	final DSSMSReceiver receiver;
	final AudioManager audioManager;
	final int ringerMode;
	RingerRestoreTask(DSSMSReceiver receiver, AudioManager audioManager, int ringerMode) {
		this.receiver = receiver;
		this.audioManager = audioManager;
		this.ringerMode = ringerMode;
	}
	@Override
	public void run() {
		audioManager.setRingerMode(ringerMode);
	}
}
