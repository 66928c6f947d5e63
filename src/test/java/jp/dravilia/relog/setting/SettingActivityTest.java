/*
 * Opens the settings screen from the main menu, changes several settings, and checks that pausing
 * the screen starts PcWakeUpService with start code 1. Once it gets that intent, the service
 * reports the new values. A second test checks that the licence item shows the licence dialog.
 */
package jp.dravilia.relog.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import jp.dravilia.relog.customlibrary.preference.RangeSelectPreference;
import jp.dravilia.relog.pcautowaker.PcWakeUpService;
import jp.dravilia.relog.pcautowaker.PcWakeUpper;
import jp.dravilia.relog.pcautowaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void changedSettingsAreLoadedAfterLeavingTheScreen() {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(app.getString(R.string.eula_is_agreed_key), true).commit();
		PcWakeUpper main = Robolectric.buildActivity(PcWakeUpper.class).setup().get();
		// The menu click only records the intent, so it is passed to the settings activity by
		// hand.
		shadowOf(main).clickMenuItem(R.id.Setting_Item);
		ActivityController<SettingActivity> controller =
				Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		SettingActivity screen = controller.get();
		// The service is created before any change, so the 0 here is its value before the new
		// settings.
		PcWakeUpService service = Robolectric.buildService(PcWakeUpService.class).create().get();
		assertEquals(0, service.getSettingData().getTimeBeforeExecute());

		Preference muteTime = find(screen, R.string.m8102_mute_time);
		// The mute time item stays disabled until the mute checkbox is checked.
		assertFalse(muteTime.isEnabled());
		((CheckBoxPreference) find(screen, R.string.m8103_mute_enable)).setChecked(true);
		assertTrue(muteTime.isEnabled());
		((RangeSelectPreference) muteTime).setText("22,6");
		((ListPreference) find(screen, R.string.m8100_time_before_exec)).setValue("5000");
		((ListPreference) find(screen, R.string.m8101_timeout_of_ip_get)).setValue("10000");

		// Robolectric records a started service without running it. The test therefore passes the
		// recorded intent to onStartCommand itself, with start id 2.
		controller.pause();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(1, start.getIntExtra("start_code", -1));
		service.onStartCommand(start, 0, 2);
		SettingData setting = service.getSettingData();
		assertEquals(5000, setting.getTimeBeforeExecute());
		assertEquals(10000, setting.getTimeoutIpGet());
		assertTrue(setting.isMuteTimeEnable());
		assertEquals(22, setting.getMuteTimeStart());
		assertEquals(6, setting.getMuteTimeEnd());
	}

	@Test
	public void licenceItemShowsTheLicenceText() {
		// Built directly, without the main activity or the agreed-licence preference.
		SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Preference licence = find(screen, R.string.m9000_view_license);
		// Calls the click listener directly instead of clicking a view.
		licence.getOnPreferenceClickListener().onPreferenceClick(licence);
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(app.getString(R.string.eula_title), dialog.getTitle());
		// The message is the licence text formatted with the app name.
		assertEquals(app.getString(R.string.eula_message, app.getString(R.string.app_name)), dialog.getMessage());
	}

	/**
	 * Settings are found by the key stored in the given string resource.
	 */
	private Preference find(SettingActivity screen, int key) {
		return screen.findPreference(app.getString(key));
	}
}
