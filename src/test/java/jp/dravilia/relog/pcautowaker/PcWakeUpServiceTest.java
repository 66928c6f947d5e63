/*
 * Drives PcWakeUpService through the paths that start it: the wake-all button, Wi-Fi broadcasts,
 * boot, and a restart with no intent. It checks what the service queues on the main looper and
 * which wake packets reach a local socket. Broadcasts pass through the app's receivers, and the
 * start intent they produce goes to one running service, so its state carries from step to step.
 */
package jp.dravilia.relog.pcautowaker;

import static jp.dravilia.relog.pcautowaker.TestHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.net.DatagramSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import jp.dravilia.relog.setting.SettingData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PcWakeUpServiceTest {

	@Test
	public void wakeAllSendsForEveryStoredPc() throws Exception {
		storePcs(pc("Desk", 0xab, "\"home\"", true, false), pc("Lab", 0x01, "\"home\"", false, false));
		wifi("home");
		PcWakeUpper main = startMain();
		main.findViewById(R.id.WakeAll_Button).performClick();
		confirm();
		Intent intent = lastStartedService();
		// Start code 3 is what the confirmed wake-all sends.
		assertEquals(3, intent.getIntExtra("start_code", -1));
		try (DatagramSocket socket = listen()) {
			Robolectric.buildService(PcWakeUpService.class, intent).create().startCommand(0, 1);
			idle();
			List<String> macs = receive(socket, 6);
			// Sorted so the check does not depend on the order the two entries are sent in.
			Collections.sort(macs);
			assertEquals(Arrays.asList("01", "01", "01", "ab", "ab", "ab"), macs);
		}
	}

	@Test
	public void wifiConnectionWakesTheEnabledPcsAfterTheDelay() throws Exception {
		storePcs(pc("Lab", 0x01, "\"home\"", false, false), pc("Desk", 0xab, "\"home\"", true, false));
		// A 5000 ms delay, which the scheduled time below must reflect.
		setPref(R.string.m8100_time_before_exec, "5000");
		ServiceController<PcWakeUpService> service = Robolectric.buildService(PcWakeUpService.class).create();
		wifi("");
		broadcast(WifiManager.WIFI_STATE_CHANGED_ACTION, service, 4);
		// An empty SSID counts as not connected, so nothing is queued.
		assertEquals(Duration.ZERO, nextTask());
		wifi("home");
		broadcast(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION, service, 4);
		// The looper clock does not move until idleFor, so the wake sits exactly 5000 ms past now.
		assertEquals(SystemClock.uptimeMillis() + 5000, nextTask().toMillis());
		try (DatagramSocket socket = listen()) {
			shadowOf(mainLooper()).idleFor(Duration.ofMillis(5000));
			assertEquals(Arrays.asList("ab", "ab", "ab"), receive(socket, 3));
		}

		wifi(null);
		broadcast(WifiManager.WIFI_STATE_CHANGED_ACTION, service, 4);
		wifi("home");
		broadcast(WifiManager.WIFI_STATE_CHANGED_ACTION, service, 4);
		// Dropping and regaining the same network through WIFI_STATE_CHANGED leaves nothing queued
		// here.
		assertEquals(Duration.ZERO, nextTask());
	}

	@Test
	public void noAutoWakeWhileSwitchedOffNorOnBootNorOnRestart() {
		wifi("home");
		SettingData setting = new SettingData(app());
		setting.setAutoWakeup(false);
		setting.save(app());
		assertFalse(wakeScheduled());

		ServiceController<PcWakeUpService> service = Robolectric.buildService(PcWakeUpService.class).create();
		setting.setAutoWakeup(true);
		setting.save(app());
		broadcast(Intent.ACTION_BOOT_COMPLETED, service, 0);
		// Boot gives start code 0 and queues no wake, even with auto wake on and Wi-Fi up.
		assertEquals(Duration.ZERO, nextTask());
		// The system restarts a killed sticky service with no intent.
		service.get().onStartCommand(null, 0, 2);
		assertEquals(Duration.ZERO, nextTask());
	}

	@Test
	public void muteHoursWithinADayAndPastMidnight() {
		wifi("home");
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// With hour h, "h,h+1" covers the current hour; the mute switch is still off, so a wake is
		// scheduled.
		setPref(R.string.m8102_mute_time, hour + "," + (hour + 1));
		assertTrue(wakeScheduled());
		PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putBoolean(app().getString(R.string.m8103_mute_enable), true).commit();
		assertFalse(wakeScheduled());
		// A range past midnight, "h,0" (or "23,1" at hour 0), still covers h; at hour 14, "14,0"
		// mutes.
		setPref(R.string.m8102_mute_time, hour == 0 ? "23,1" : hour + ",0");
		assertFalse(wakeScheduled());
		// "h+1,h" wraps through midnight and ends at h, whose hour is not included; at hour 14,
		// "15,14" does not mute.
		setPref(R.string.m8102_mute_time, (hour + 1) + "," + hour);
		assertTrue(wakeScheduled());
	}

	private static void setPref(int key, String value) {
		// commit() writes synchronously, so the next service start reads the new value.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(app().getString(key), value).commit();
	}

	/** Sends the broadcast as the system does and hands the service start it leads to to the running service. */
	private static void broadcast(String action, ServiceController<PcWakeUpService> service, int code) {
		app().sendBroadcast(new Intent(action));
		// idle() lets the receiver run and make its service start before it is read.
		idle();
		Intent start = lastStartedService();
		assertEquals(code, start.getIntExtra("start_code", -1));
		service.withIntent(start).startCommand(0, 1);
	}

	/** A fresh service told of a Wi-Fi change: whether it schedules a wake (no PC is stored, so none is sent). */
	private static boolean wakeScheduled() {
		// A non-zero delay makes a scheduled wake show up as a future task.
		setPref(R.string.m8100_time_before_exec, "1000");
		Intent start = new Intent(app(), PcWakeUpService.class).putExtra("start_code", 4);
		Robolectric.buildService(PcWakeUpService.class, start).create().startCommand(0, 1);
		boolean scheduled = !nextTask().isZero();
		// Drains the queue so the next call starts with no task left over.
		shadowOf(mainLooper()).runToEndOfTasks();
		return scheduled;
	}

	private static Duration nextTask() {
		// Duration.ZERO means nothing is queued, which the asserts above rely on.
		return shadowOf(mainLooper()).getNextScheduledTaskTime();
	}
}
