/*
 * Drives the app's screens under Robolectric with a British English locale. It covers app start,
 * the main status display and its redraws, the US speed unit, the no-Play-services notice,
 * navigation between main, settings and about, and the timing of the rating prompt. Play services
 * availability is faked through GooglePlayServicesUtil.answer, which NoPlayServicesApp sets before
 * DSApp.onCreate and which is put back after each test. The rating tests count launches and
 * advance the main looper's clock by days; launch() and click() reach the prompt through
 * ShadowDialog and the dialog's view tree.
 */
package net.raldefen.dsntoc;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * en-rGB gives km/h on the main screen; usLocaleShowsMph overrides it to get mph.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rGB")
public class ScreensTest {

	/** DSApp on a device without Google Play services. */
	public static class NoPlayServicesApp extends DSApp {
		@Override
		public void onCreate() {
			// Set before super.onCreate, so everything from DSApp.onCreate on already sees a value
			// other than SUCCESS (0).
			GooglePlayServicesUtil.answer = 1;
			super.onCreate();
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void reset() {
		// Driving mode is reached through DSApp's static methods, so it is switched off before
		// each test.
		DSApp.setDrivingMode(false);
		shadowOf(getMainLooper()).idle();
	}

	@After
	public void restorePlayServices() {
		// answer is static, so leaving 1 there would make every later test run without Play
		// services.
		GooglePlayServicesUtil.answer = ConnectionResult.SUCCESS;
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static int color(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getCurrentTextColor();
	}

	private String nextStartedActivity() {
		// Each call takes the next intent off the shadow's queue of started activities, so
		// consecutive calls check consecutive launches.
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void startCreatesLocationHandlerAndStartsService() {
		// The application's start alone created the data manager and started UpdaterService; once
		// the looper runs, a GPS listener is registered.
		assertNotNull(DSApp.getDataManager());
		assertEquals(UpdaterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		shadowOf(getMainLooper()).idle();
		assertFalse(shadowOf(app.getSystemService(LocationManager.class))
				.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
	}

	@Test
	public void mainScreenShowsStatusAndRedrawsOnBroadcast() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// Printed for reading in the test output only; nothing in this line is asserted.
		System.out.println("Main screen: drive mode " + text(main, R.id.main_drive_mode)
				+ ", speed " + text(main, R.id.main_status_speed_value) + " " + text(main, R.id.main_status_speed_text)
				+ ", GPS " + text(main, R.id.main_status_gps_status_value)
				+ ", blocked calls " + text(main, R.id.main_status_call_received_value)
				+ ", blocked texts " + text(main, R.id.main_status_text_received_value));
		// Defaults: mode OFF in green, speed 0.00 km/h, no blocked calls in green, and the
		// Bluetooth title hidden while Bluetooth calls are not allowed.
		assertEquals("OFF", text(main, R.id.main_drive_mode));
		assertEquals(Color.GREEN, color(main, R.id.main_drive_mode));
		assertEquals("0.00", text(main, R.id.main_status_speed_value));
		assertEquals("km/h", text(main, R.id.main_status_speed_text));
		assertEquals("0", text(main, R.id.main_status_call_received_value));
		assertEquals(Color.GREEN, color(main, R.id.main_status_call_received_value));
		assertEquals(View.GONE, main.findViewById(R.id.title_bluetooth).getVisibility());

		// Changing the mode and a counter, then idling, redraws the open screen: ON and the count
		// turn red, and the main picture becomes smoke3.
		DSApp.setDrivingMode(true);
		DSApp.incrementBlockedCalls();
		shadowOf(getMainLooper()).idle();
		assertEquals("ON", text(main, R.id.main_drive_mode));
		assertEquals(Color.RED, color(main, R.id.main_drive_mode));
		assertEquals("1", text(main, R.id.main_status_call_received_value));
		assertEquals(Color.RED, color(main, R.id.main_status_call_received_value));
		ImageView image = main.findViewById(R.id.main_image);
		assertEquals(R.drawable.smoke3, shadowOf(image.getDrawable()).getCreatedFromResId());

		// The preference is read again on resume, so a pause and resume are needed before the
		// Bluetooth title shows.
		DSApp.getPreferences().edit().putBoolean("pref_allow_call_on_bluetooth", true).commit();
		controller.pause().resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.title_bluetooth).getVisibility());

		// Once destroyed, the activity no longer updates, so the mode text keeps ON after driving
		// is switched off.
		controller.pause().stop().destroy();
		DSApp.setDrivingMode(false);
		shadowOf(getMainLooper()).idle();
		assertEquals("ON", text(main, R.id.main_drive_mode));
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void usLocaleShowsMph() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("mph", text(main, R.id.main_status_speed_text));
	}

	@Test
	@Config(application = NoPlayServicesApp.class)
	public void withoutPlayServicesOnlyTheNoticeShows() {
		// Without Play services the activity shows only the notice text, no service is started,
		// and no GPS listener is registered even after idling.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(main.findViewById(R.id.main_image));
		assertEquals(app.getString(R.string.no_google_play), ((TextView) shadowOf(main).getContentView()).getText().toString());
		assertNull(shadowOf(app).getNextStartedService());
		shadowOf(getMainLooper()).idle();
		assertTrue(shadowOf(app.getSystemService(LocationManager.class))
				.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
	}

	@Test
	public void longPressOnMainPictureTogglesDrivingMode() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each long press on the picture flips driving mode.
		main.findViewById(R.id.main_image).performLongClick();
		assertTrue(DSApp.isDrivingMode());
		main.findViewById(R.id.main_image).performLongClick();
		assertFalse(DSApp.isDrivingMode());
	}

	@Test
	public void settingsOpenFromTitleAndLeadToAbout() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The settings title starts SettingsActivity, whose checkbox defaults are GPS on and the
		// other two off.
		main.findViewById(R.id.title_settings).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		assertTrue(((CheckBoxPreference) settings.findPreference("pref_enable_gps")).isChecked());
		assertFalse(((CheckBoxPreference) settings.findPreference("pref_enable_on_locked_only")).isChecked());
		assertFalse(((CheckBoxPreference) settings.findPreference("pref_allow_call_on_bluetooth")).isChecked());
		// The app icon leads back to MainActivity, and the list row at position 3 opens
		// AboutActivity.
		settings.findViewById(R.id.title_app_icon).performClick();
		assertEquals(MainActivity.class.getName(), nextStartedActivity());

		shadowOf(settings.getListView()).performItemClick(3);
		assertEquals(AboutActivity.class.getName(), nextStartedActivity());
	}

	@Test
	public void aboutShowsBundledPageAndGoesBackToMain() throws Exception {
		// The page comes from the bundled asset www/about.html, which must open and be readable;
		// both the icon and the home menu item lead to MainActivity.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("file:///android_asset/www/about.html",
				shadowOf((android.webkit.WebView) about.findViewById(R.id.about_webview)).getLastLoadedUrl());
		assertTrue(app.getAssets().open("www/about.html").read() > 0);
		about.findViewById(R.id.about_app_icon).performClick();
		assertEquals(MainActivity.class.getName(), nextStartedActivity());
		shadowOf(about).clickMenuItem(android.R.id.home);
		assertEquals(MainActivity.class.getName(), nextStartedActivity());
	}

	/** Launches MainActivity and returns the rating dialog that it showed, or null. */
	private Dialog launch() {
		// Dialogs shown before this launch are counted, so only a dialog that this launch adds is
		// returned.
		int shown = ShadowDialog.getShownDialogs().size();
		Robolectric.buildActivity(MainActivity.class).setup();
		return ShadowDialog.getShownDialogs().size() > shown ? ShadowDialog.getLatestDialog() : null;
	}

	/** Clicks the dialog's button: 1 Rate, 2 Later, 3 Never. */
	private static void click(Dialog dialog, int button) {
		// The buttons are looked up by index among the children of the first view inside the
		// dialog's content frame.
		ViewGroup content = dialog.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(button).performClick();
	}

	@Test
	public void rateButtonOpensStorePageFromTenthLaunchAfterSevenDays() {
		// The first launch is on day 0; after 7 days, launches 2 to 9 show nothing and the tenth
		// shows the prompt, so it needs both ten launches and seven days.
		assertNull(launch());
		shadowOf(getMainLooper()).idleFor(Duration.ofDays(7));
		for (int i = 2; i < 10; i++) {
			assertNull(launch());
		}
		Dialog dialog = launch();
		click(dialog, 1);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=net.raldefen.dsntoc", intent.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void laterAsksAgainSevenDaysOnAndNeverStopsPrompts() {
		// Ten launches on day 0 show nothing, nor does the eleventh on day 6, and on day 7 the
		// prompt appears. Later closes it and the very next launch is silent, but seven days on it
		// appears again; after Never, seven more days bring nothing.
		for (int i = 1; i <= 10; i++) {
			assertNull(launch());
		}
		shadowOf(getMainLooper()).idleFor(Duration.ofDays(6));
		assertNull(launch());
		shadowOf(getMainLooper()).idleFor(Duration.ofDays(1));
		Dialog dialog = launch();
		click(dialog, 2);
		assertFalse(dialog.isShowing());
		assertNull(launch());
		shadowOf(getMainLooper()).idleFor(Duration.ofDays(7));
		click(launch(), 3);
		shadowOf(getMainLooper()).idleFor(Duration.ofDays(7));
		assertNull(launch());
	}
}
