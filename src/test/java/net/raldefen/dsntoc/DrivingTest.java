/*
 * Exercises driving detection and blocking end to end under Robolectric. move() advances the main
 * looper's clock, shifts latitude by the distance travelled and feeds a GPS fix through the shadow
 * LocationManager, which reaches the app's listener and updates DSApp's mode, drive level and
 * counters. Calls are simulated by switching the shadow TelephonyManager's call state, and texts
 * and Bluetooth by broadcasts. DSApp is reached through static methods, so reset() clears its mode
 * and holds before each test, and most checks idle the looper first so that posted work has run.
 */
package net.raldefen.dsntoc;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.time.Duration;

import net.raldefen.dsntoc.location.LocationHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class DrivingTest {
	/**
	 * Turns a distance into a latitude step: 300 m becomes 300 / 110574, about 0.00271 degrees.
	 */
	private static final double METERS_PER_DEGREE = 110574;

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Grows with every move within one test; JUnit makes a new instance per test, so each test
	 * starts at 0.
	 */
	private double latitude = 0;

	@Before
	public void reset() {
		DSApp.setDrivingMode(false);
		// Pops until the count is zero, so holds pushed by an earlier test's Bluetooth broadcasts
		// cannot let calls through in the next one.
		while (DSApp.getHoldCount() > 0) {
			DSApp.popHold();
		}
		// Runs whatever the resets posted to the main looper before the test begins.
		shadowOf(getMainLooper()).idle();
	}

	/** Moves at the given speed for 30 s, the request's interval, and reports the fix. */
	private void drive(double metersPerSecond) {
		// drive(10) covers 300 m in 30000 ms, that is 10 m/s or 36 km/h; drive(0) repeats the last
		// position and serves as a baseline fix.
		move(metersPerSecond * 30, 30000);
	}

	/** Moves the given distance in the given time and reports the fix. */
	private void move(double meters, long millis) {
		// The clock advances before the fix is built, so the fix carries timestamps millis later
		// than the previous one.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
		latitude += meters / METERS_PER_DEGREE;
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setTime(ShadowSystem.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// Delivers the fix to every GPS listener registered with the shadow; the app's listener is
		// reached through the forwarder that FusedLocationProviderApi registered.
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
		// Lets any work the app posted in response run before the caller asserts.
		shadowOf(getMainLooper()).idle();
	}

	private boolean listening() {
		// True while any listener is registered for GPS; the tests use it to see whether the app
		// currently requests updates.
		return !shadowOf(app.getSystemService(LocationManager.class))
				.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty();
	}

	@Test
	public void fastFixTurnsDrivingModeOnAndMissingFixesReconnect() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A baseline fix followed by one 10 m/s fix turns driving mode on and makes the screen
		// report GPS OK.
		drive(0);
		drive(10);
		assertTrue(DSApp.isDrivingMode());
		assertEquals("OK", ((TextView) main.findViewById(R.id.main_status_gps_status_value)).getText().toString());

		// The clock jumps 61 s past the last fix without running delayed tasks. The first task
		// then run removes the GPS listener and the rest register it again, so a stale fix makes
		// the app reconnect.
		SystemClock.setCurrentTimeMillis(ShadowSystem.currentTimeMillis() + 61000);
		shadowOf(getMainLooper()).runOneTask();
		assertFalse(listening());
		shadowOf(getMainLooper()).idle();
		assertTrue(listening());

		// Another 30 s pass with no fix; bumping a counter is used to make MainActivity redraw,
		// and the status then reads ERROR.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
		DSApp.incrementBlockedMessages();
		shadowOf(getMainLooper()).idle();
		assertEquals("ERROR", ((TextView) main.findViewById(R.id.main_status_gps_status_value)).getText().toString());
	}

	@Test
	public void driveLevelStepsWithinBoundsAndOnlyEndsSwitchMode() {
		drive(0);
		DSApp.getDataManager().updateLocationRequests();
		move(5, 500);
		assertFalse(DSApp.isDrivingMode());
		// The level rises with 18 km/h fixes (drive(5)) and falls with 3.6 km/h ones (drive(1)),
		// staying within 0 to 3. Driving mode switches on only on reaching 3 and off only on
		// reaching 0, so level 2 on the way up and level 1 on the way down keep the previous mode.
		drive(5);
		drive(5);
		assertEquals(2, DSApp.getDriveLevel());
		assertFalse(DSApp.isDrivingMode());
		drive(5);
		drive(5);
		assertEquals(3, DSApp.getDriveLevel());
		assertTrue(DSApp.isDrivingMode());
		drive(1);
		drive(1);
		assertEquals(1, DSApp.getDriveLevel());
		assertTrue(DSApp.isDrivingMode());
		drive(1);
		drive(1);
		assertEquals(0, DSApp.getDriveLevel());
		assertFalse(DSApp.isDrivingMode());
	}

	@Test
	public void gpsOffInSettingsClearsBaselineAndEndsDriving() {
		CheckBoxPreference gps = (CheckBoxPreference) Robolectric.buildActivity(SettingsActivity.class).setup().get()
				.findPreference("pref_enable_gps");
		drive(0);
		drive(10);
		// Unchecking GPS in settings ends driving, drops the last fix time and unregisters the
		// listener.
		gps.setChecked(false);
		assertFalse(DSApp.isDrivingMode());
		assertNull(DSApp.getDataManager().getLastTime());
		assertFalse(listening());

		// Off, on, off with no idle in between still ends unregistered; re-enabling registers
		// again.
		gps.setChecked(true);
		gps.setChecked(false);
		shadowOf(getMainLooper()).idle();
		assertFalse(listening());
		gps.setChecked(true);
		shadowOf(getMainLooper()).idle();
		assertTrue(listening());
		// The baseline was cleared, so a single fast fix after re-enabling does not restart
		// driving.
		drive(10);
		assertFalse(DSApp.isDrivingMode());

		// A handler built just now, before the looper has run anything, gets two update calls in a
		// row; the test passes as long as neither call throws.
		LocationHandler starting = new LocationHandler(app);
		starting.updateLocationRequests();
		starting.updateLocationRequests();
	}

	@Test
	public void summaryIsPostedOnlyAfterBlockingWhileDrivingAndCountsReset() {
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		notifications.cancelAll();
		// Driving on then off with nothing blocked, and a text counted while not driving, post no
		// summary under id 1369, and the message count reads 0 afterwards.
		DSApp.setDrivingMode(true);
		DSApp.setDrivingMode(false);
		DSApp.incrementBlockedMessages();
		DSApp.setDrivingMode(false);
		assertNull(shadowOf(notifications).getNotification(1369));
		assertEquals(0, DSApp.getBlockedMessages());

		DSApp.setDrivingMode(true);
		DSApp.incrementBlockedCalls();
		DSApp.incrementBlockedMessages();
		DSApp.incrementBlockedMessages();
		// Switching driving off after one blocked call and two texts posts the summary with both
		// counts, then zeroes them.
		DSApp.setDrivingMode(false);
		assertEquals("Blocked calls: 1, blocked texts: 2",
				shadowOf(shadowOf(notifications).getNotification(1369)).getContentText().toString());
		assertEquals(0, DSApp.getBlockedCalls());
		assertEquals(0, DSApp.getBlockedMessages());
	}

	private ServiceController<UpdaterService> startService() {
		// Creates UpdaterService and delivers one start command with flags 0 and start id 1.
		return Robolectric.buildService(UpdaterService.class).create().startCommand(0, 1);
	}

	private static void ring(UpdaterService service) {
		// A ringing state followed by idle makes one complete incoming call for the service's
		// listener.
		shadowOf(service.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		shadowOf(service.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
	}

	@Test
	public void ringingCallIsBlockedOnlyWhileDrivingAndRingerComesBack() {
		ServiceController<UpdaterService> controller = startService();
		UpdaterService service = controller.get();
		AudioManager audio = service.getSystemService(AudioManager.class);
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		ring(service);
		assertEquals(0, DSApp.getBlockedCalls());
		// With driving off the earlier call was not counted; once driving is on, the call is
		// counted as blocked and the ringer ends back at vibrate, the mode it had before.
		DSApp.setDrivingMode(true);
		ring(service);
		assertEquals(1, DSApp.getBlockedCalls());
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

		// After destroy the service no longer reacts: a call is not counted, and a preference
		// change leaves its onlyWhenLocked field false.
		controller.destroy();
		ring(service);
		assertEquals(1, DSApp.getBlockedCalls());
		DSApp.getPreferences().edit().putBoolean("pref_enable_on_locked_only", true).commit();
		assertFalse(service.onlyWhenLocked);
	}

	@Test
	public void onlyWhenLockedLetsCallsThroughOnUnlockedScreen() {
		UpdaterService service = startService().get();
		DSApp.setDrivingMode(true);
		DSApp.getPreferences().edit().putBoolean("pref_enable_on_locked_only", true).commit();
		// With only-when-locked on, a call is let through while the shadow keyguard is not in
		// restricted input mode; setting that mode counts as locked, and the next call is blocked.
		ring(service);
		assertEquals(0, DSApp.getBlockedCalls());
		shadowOf(service.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
		ring(service);
		assertEquals(1, DSApp.getBlockedCalls());
	}

	@Test
	public void bluetoothDeviceLetsCallsThroughWhileConnected() {
		UpdaterService service = startService().get();
		DSApp.setDrivingMode(true);
		DSApp.getPreferences().edit().putBoolean("pref_allow_call_on_bluetooth", true).commit();
		// The connect broadcast reaches BluetoothHoldReceiver, which pushes a hold; with Bluetooth
		// calls allowed, the call is let through.
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
		shadowOf(getMainLooper()).idle();
		ring(service);
		assertEquals(0, DSApp.getBlockedCalls());

		// Two disconnects after one connect leave the hold count at 0, not below, and calls are
		// blocked again.
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
		shadowOf(getMainLooper()).idle();
		assertEquals(0, DSApp.getHoldCount());
		ring(service);
		assertEquals(1, DSApp.getBlockedCalls());
	}

	@Test
	public void incomingTextIsMutedCountedAndRingerRestoredASecondLater() {
		AudioManager audio = app.getSystemService(AudioManager.class);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		// Driving mode is off here after reset(), yet the text broadcast still silences the ringer
		// and counts one blocked message; a second later the previous normal mode is back.
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
		shadowOf(getMainLooper()).idle();
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertEquals(1, DSApp.getBlockedMessages());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}
}
