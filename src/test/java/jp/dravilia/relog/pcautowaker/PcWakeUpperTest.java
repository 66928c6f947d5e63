/*
 * Exercises the main list screen: the licence gate, list rows and their item actions, the auto
 * wake check box, sending wake packets, the paid-only features, and backup and restore to external
 * storage. Results are checked through views, dialogs, toasts, started intents and saved data.
 */
package jp.dravilia.relog.pcautowaker;

import static jp.dravilia.relog.pcautowaker.TestHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.DatagramSocket;
import java.util.Arrays;

import jp.dravilia.relog.pcautowaker.pcinfo.PcInfoManager;
import jp.dravilia.relog.setting.SettingData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PcWakeUpperTest {

	@Test
	public void firstStartShowsTheLicenceUntilAgreed() {
		PcWakeUpper main = Robolectric.buildActivity(PcWakeUpper.class).setup().get();
		AlertDialog eula = dialog();
		assertEquals(app().getString(R.string.eula_title), shadowOf(eula).getTitle());
		assertTrue(shadowOf(eula).getMessage().toString().startsWith("PC Auto Waker is provided"));
		// Agreeing stores the flag, so the activity stays open and the empty-list text shows.
		confirm();
		assertFalse(main.isFinishing());
		assertEquals(View.VISIBLE, main.findViewById(R.id.NonePcInfo_TextView).getVisibility());

		Robolectric.buildActivity(PcWakeUpper.class).setup();
		// The same dialog as before means the second launch showed none, since agreement is
		// already saved.
		assertSame(eula, dialog());
	}

	@Test
	public void disagreeingClosesTheApp() {
		PcWakeUpper main = Robolectric.buildActivity(PcWakeUpper.class).setup().get();
		// The negative button is disagree, which finishes the activity.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void listShowsThePcsAndAutoManualFlipsTheMark() {
		storePcs(pc("Desk", 0xab, "\"home\"", true, false), pc("Lab", 0x01, "lab", true, false));
		PcWakeUpper main = startMain();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.NonePcInfo_TextView).getVisibility());
		ListView list = main.findViewById(R.id.PcInfos_ListView);
		// Rows exist only after populateItems, and it must run again after a change to rebuild
		// them.
		shadowOf(list).populateItems();
		View row = list.getChildAt(1);
		// The number column is one-based: the second row shows "2".
		assertEquals("2", text(row, R.id.PI_Number_TextView));
		assertEquals("Lab", text(row, R.id.PI_Name_TextView));
		// The MAC shows as six hex pairs joined by hyphens; the SSID shows as stored, with or
		// without quotes.
		assertEquals("10-11-12-13-14-01", text(row, R.id.PI_Mac_TextView));
		assertEquals("lab", text(row, R.id.PI_SSID_TextView));
		assertEquals("ON", text(row, R.id.PI_Enable_TextView));

		// Item 1, action 1 switches auto/manual: ON becomes OFF and is saved, and item 0 stays as
		// it was.
		itemAction(main, 1, 1);
		shadowOf(list).populateItems();
		assertEquals("OFF", text(list.getChildAt(1), R.id.PI_Enable_TextView));
		assertFalse(loadPcs().get(1).isEnable());
		assertTrue(loadPcs().get(0).isEnable());
	}

	@Test
	public void deleteRemovesThePcAfterConfirmation() {
		storePcs(pc("Desk", 0xab, "home", true, false));
		PcWakeUpper main = startMain();
		itemAction(main, 0, 3);
		assertEquals(app().getString(R.string.m0108_do_you_delete), shadowOf(dialog()).getMessage());
		confirm();
		assertEquals(0, main.getPcInfoManager().size());
		// A fresh manager finds nothing to load once the only entry is deleted.
		assertFalse(new PcInfoManager(app()).load());
		assertEquals(View.VISIBLE, main.findViewById(R.id.NonePcInfo_TextView).getVisibility());
	}

	@Test
	public void autoWakeCheckBoxIsSavedAndReloadsTheService() {
		PcWakeUpper main = startMain();
		lastStartedService();
		((CheckBox) main.findViewById(R.id.AutoWakeupEnable_CheckBox)).performClick();
		assertFalse(new SettingData(app()).isAutoWakeup());
		Intent service = lastStartedService();
		assertEquals(PcWakeUpService.class.getName(), service.getComponent().getClassName());
		// Unchecking saves auto wake as off and restarts the service with start code 1.
		assertEquals(1, service.getIntExtra("start_code", -1));
	}

	@Test
	public void wakeSendsTheMagicPacketThreeTimes() throws Exception {
		storePcs(pc("Desk", 0xab, "\"home\"", true, false));
		wifi("home");
		PcWakeUpper main = startMain();
		try (DatagramSocket socket = listen()) {
			itemAction(main, 0, 0);
			// Asking for four packets while three are expected shows that no extra packet is sent.
			assertEquals(Arrays.asList("ab", "ab", "ab"), receive(socket, 4));
			assertEquals(app().getString(R.string.m0109_transmitted), waitForToast());
		}
	}

	@Test
	public void wakeSendsNothingWithWifiOffOrOnAnotherSsid() throws Exception {
		storePcs(pc("Desk", 0xab, "\"home\"", true, false));
		PcWakeUpper main = startMain();
		try (DatagramSocket socket = listen()) {
			// A short timeout lets receive return empty when nothing arrives.
			socket.setSoTimeout(300);
			for (String ssid : new String[] {null, "cafe"}) {
				wifi(ssid);
				// Clears old toasts so the wait is for the one this tap makes.
				ShadowToast.reset();
				itemAction(main, 0, 0);
				waitForToast();
				// With Wi-Fi off or on another SSID, a tap still gives a toast but sends nothing.
				assertEquals(0, receive(socket, 1).size());
			}
		}
	}

	@Test
	public void freeEditionRefusesWidgetAndDataManagement() {
		storePcs(pc("Desk", 0xab, "home", true, false));
		PcWakeUpper main = startMain();
		// Action 4 is the widget toggle, refused in this edition with a download prompt.
		itemAction(main, 0, 4);
		assertEquals(app().getString(R.string.utility_please_download), shadowOf(dialog()).getMessage());
		confirm();
		// Confirming opens the paid edition's store page.
		assertEquals("market://details?id=jp.dravilia.relog.pcautowakerplus",
				shadowOf(main).getNextStartedActivity().getDataString());
		assertFalse(loadPcs().get(0).isWidget());

		// Both data-management choices, 0 and 1, meet the same prompt.
		for (int which = 0; which < 2; which++) {
			shadowOf(main).clickMenuItem(R.id.DataManage_Item);
			shadowOf(dialog()).clickOnItem(which);
			idle();
			assertEquals(app().getString(R.string.utility_please_download), shadowOf(dialog()).getMessage());
		}
		// Nothing was written, so no folder appears on external storage.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "pcautowaker").exists());
	}

	@Test
	public void backupAndRestoreBehindThePaidCheck() throws Exception {
		// Backup needs the storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File backup = new File(Environment.getExternalStorageDirectory(), "pcautowaker/.backup/pc_info.xml");
		PcWakeUpper main = startMain();
		main.backupRegsitInformation();
		confirm();
		// With no entries the backup stops with a toast and writes no file.
		assertEquals(app().getString(R.string.m0117_dont_have_info), ShadowToast.getTextOfLatestToast());
		assertFalse(backup.exists());

		storePcs(pc("Desk", 0xab, "home", true, false));
		// reloadList picks up entries stored outside the activity.
		main.reloadList();
		main.backupRegsitInformation();
		confirm();
		assertTrue(backup.exists());
		// A second backup finds the file and asks before overwriting.
		main.backupRegsitInformation();
		confirm();
		assertEquals(app().getString(R.string.m0111_backup_overwrite), shadowOf(dialog()).getMessage());
		confirm();
		assertEquals(app().getString(R.string.m0113_success), ShadowToast.getTextOfLatestToast());

		// Deletes the only entry; restore then brings it back from the backup file and refreshes
		// the list.
		itemAction(main, 0, 3);
		confirm();
		main.restoreRegsitInformation();
		confirm();
		assertEquals(app().getString(R.string.m0113_success), ShadowToast.getTextOfLatestToast());
		assertEquals("Desk", loadPcs().get(0).getName());
		ListView list = main.findViewById(R.id.PcInfos_ListView);
		assertEquals(1, list.getAdapter().getCount());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Removed storage ends the flow with the microSD toast.
		main.informationBackupRestore(false);
		assertEquals(app().getString(R.string.m0115_not_found_microSD), ShadowToast.getTextOfLatestToast());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
