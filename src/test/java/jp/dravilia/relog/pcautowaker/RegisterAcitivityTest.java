/*
 * Walks the add/edit wizard page by page with its Next and Back buttons: the required name, six
 * MAC fields, fetching the SSID, the last page's auto check box, and the limit on entries. Results
 * are checked in the main list, the saved file, and the service start that finishing makes.
 */
package jp.dravilia.relog.pcautowaker;

import static jp.dravilia.relog.pcautowaker.TestHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import jp.dravilia.relog.pcautowaker.pcinfo.PcInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterAcitivityTest {

	@Test
	public void twoPcsRegisteredThroughAllPagesAreListedAndSaved() {
		PcWakeUpper main = startMain();
		RegisterAcitivity wizard = openWizard(main);
		next(wizard);
		// Next on an empty name shows the must-enter dialog and stays on the page.
		assertEquals(app().getString(R.string.m0203_input_by_all_means), shadowOf(dialog()).getMessage());
		type(wizard, R.id.RG_NameEdit_EditText, "Desk PC");
		next(wizard);
		String[] mac = {"00", "1a", "2b", "3c", "4d", "5e"};
		int[] macIds = {R.id.RG_Mac1_EditText, R.id.RG_Mac2_EditText, R.id.RG_Mac3_EditText,
				R.id.RG_Mac4_EditText, R.id.RG_Mac5_EditText, R.id.RG_Mac6_EditText};
		for (int i = 0; i < 6; i++) type(wizard, macIds[i], mac[i]);
		// Back keeps what was typed on both pages.
		wizard.findViewById(R.id.RG_CTRL_Back_Button).performClick();
		assertEquals("Desk PC", text(wizard, R.id.RG_NameEdit_EditText));
		next(wizard);
		assertEquals("5e", text(wizard, R.id.RG_Mac6_EditText));
		next(wizard);
		wifi("home");
		wizard.findViewById(R.id.RG_WifiGetSSID_Button).performClick();
		// The fetched SSID keeps its surrounding quotes.
		assertEquals("\"home\"", text(wizard, R.id.RG_WifiEdit_EditText));
		next(wizard);
		// On the last page, Next is labelled as finish.
		assertEquals(app().getString(R.string.m0294_finish), text(wizard, R.id.RG_CTRL_Next_Button));
		finish(wizard);

		wizard = openWizard(main);
		type(wizard, R.id.RG_NameEdit_EditText, "Lab");
		next(wizard);
		// The MAC page is left as it is.
		next(wizard);
		type(wizard, R.id.RG_WifiEdit_EditText, "lab");
		next(wizard);
		((CheckBox) wizard.findViewById(R.id.RG_AutoMessage_CheckBox)).setChecked(false);
		finish(wizard);

		ListView list = startMain().findViewById(R.id.PcInfos_ListView);
		shadowOf(list).populateItems();
		// Both registrations show, in the order they were added.
		assertEquals(2, list.getChildCount());
		assertEquals("00-1a-2b-3c-4d-5e", text(list.getChildAt(0), R.id.PI_Mac_TextView));
		assertEquals("\"home\"", text(list.getChildAt(0), R.id.PI_SSID_TextView));
		assertEquals("Lab", text(list.getChildAt(1), R.id.PI_Name_TextView));
		assertEquals("OFF", text(list.getChildAt(1), R.id.PI_Enable_TextView));
		// Saved as pc_info.xml in the app's files directory.
		assertTrue(new File(app().getFilesDir(), "pc_info.xml").exists());
	}

	@Test
	public void sixthPcIsRefused() {
		PcInfo[] pcs = new PcInfo[5];
		for (int i = 0; i < 5; i++) pcs[i] = pc("PC" + i, i, "home", true, false);
		storePcs(pcs);
		PcWakeUpper main = startMain();
		main.findViewById(R.id.Add_Button).performClick();
		// Five entries is the limit: Add shows a toast and opens no wizard.
		assertEquals("Up to 5 PCs can be registered.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void getSsidNeedsAConnectedWifi() {
		RegisterAcitivity wizard = openWizard(startMain());
		type(wizard, R.id.RG_NameEdit_EditText, "Desk");
		next(wizard);
		next(wizard);
		// Both a missing and an empty SSID count as not connected.
		for (String ssid : new String[] {null, ""}) {
			wifi(ssid);
			ShadowToast.reset();
			wizard.findViewById(R.id.RG_WifiGetSSID_Button).performClick();
			assertEquals(app().getString(R.string.m0224_wifi_not_connect), ShadowToast.getTextOfLatestToast());
			// The field stays empty after a failed fetch.
			assertEquals("", text(wizard, R.id.RG_WifiEdit_EditText));
		}
	}

	@Test
	public void editUpdatesThePcInPlace() {
		storePcs(pc("Desk", 0xab, "home", true, false), pc("Lab", 0x01, "lab", true, false));
		PcWakeUpper main = startMain();
		// Action 2 on an item opens the wizard filled with that entry.
		itemAction(main, 1, 2);
		Intent intent = shadowOf(main).getNextStartedActivity();
		RegisterAcitivity wizard = Robolectric.buildActivity(RegisterAcitivity.class, intent).setup().get();
		assertEquals("Lab", text(wizard, R.id.RG_NameEdit_EditText));
		type(wizard, R.id.RG_NameEdit_EditText, "Lab 2");
		next(wizard);
		next(wizard);
		next(wizard);
		finish(wizard);
		List<PcInfo> pcs = loadPcs();
		// Editing replaces the entry in place: still two entries, Desk untouched, MAC kept.
		assertEquals(2, pcs.size());
		assertEquals("Desk", pcs.get(0).getName());
		assertEquals("Lab 2", pcs.get(1).getName());
		assertEquals("10-11-12-13-14-01", pcs.get(1).getMac());
	}

	private static RegisterAcitivity openWizard(PcWakeUpper main) {
		main.findViewById(R.id.Add_Button).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(RegisterAcitivity.class, intent).setup().get();
	}

	private static void finish(RegisterAcitivity wizard) {
		// Next on the last page saves, starts the service with code 5 and shows a caution dialog;
		// confirming closes the wizard.
		next(wizard);
		assertEquals(5, lastStartedService().getIntExtra("start_code", -1));
		assertEquals(app().getString(R.string.m0291_caution_message), shadowOf(dialog()).getMessage());
		confirm();
		assertTrue(wizard.isFinishing());
	}

	private static void next(RegisterAcitivity wizard) {
		wizard.findViewById(R.id.RG_CTRL_Next_Button).performClick();
		// Runs any work the click posts, so the page switch has happened before the next step.
		idle();
	}

	private static void type(RegisterAcitivity wizard, int id, String text) {
		((EditText) wizard.findViewById(id)).setText(text);
	}

	/**
	 * Takes either the wizard or a list row, so one helper reads text from both.
	 */
	private static String text(Object parent, int id) {
		TextView view = parent instanceof RegisterAcitivity
				? (TextView) ((RegisterAcitivity) parent).findViewById(id)
				: (TextView) ((android.view.View) parent).findViewById(id);
		return view.getText().toString();
	}
}
