/*
 * On each received broadcast it silences the ringer, counts a blocked message in DSApp, and after
 * one second restores the ringer mode it saved, through RingerRestoreTask.
 */
package net.raldefen.dsntoc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;

public class DSSMSReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
      	audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
      	DSApp.incrementBlockedMessages();
      	// A Handler created here posts to the receiving thread's looper, so the restore runs there
      	// one second later.
      	Handler handler = new Handler();
      	handler.postDelayed(new RingerRestoreTask(this, audioManager, ringerMode), 1000L);
	}

}
