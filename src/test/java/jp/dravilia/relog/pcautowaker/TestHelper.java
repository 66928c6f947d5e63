/*
 * Sets up shared Robolectric state for the app's tests and drives its screens. It stores PCs
 * through PcInfoManager, fakes the Wi-Fi state through shadows, and starts the main activity with
 * the licence already agreed. It then acts on list item menus and the latest dialog, and reads
 * wake packets from a loopback UDP socket. Tests call storePcs and wifi before startMain, and call
 * listen before the action that sends, because a UDP packet sent to an unbound port is lost.
 */
package jp.dravilia.relog.pcautowaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.dravilia.relog.pcautowaker.pcinfo.PcInfo;
import jp.dravilia.relog.pcautowaker.pcinfo.PcInfoManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Shared steps of the tests: stored PCs, Wi-Fi, dialogs and the wake packets on 127.0.0.1:7. */
final class TestHelper {
	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Adds each PC in the given order and saves once, so a later load in any new manager sees
	 * them. Called with no PCs, it saves an empty list.
	 */
	static PcInfoManager storePcs(PcInfo... infos) {
		PcInfoManager manager = new PcInfoManager(app());
		for (PcInfo info : infos) manager.add(info);
		manager.save();
		return manager;
	}

	static PcInfo pc(String name, int lastMacByte, String ssid, boolean enable, boolean widget) {
		PcInfo info = new PcInfo();
		info.setName(name);
		// The first five MAC parts are 16 to 20 written in decimal, and the last is lastMacByte.
		// Since receive reports only the last byte, lastMacByte is what tells the PCs apart: 0xab
		// comes back as "ab".
		for (int i = 0; i < 6; i++) info.setMacNumbers(i, String.valueOf(i == 5 ? lastMacByte : 0x10 + i));
		info.setAutoSSID(ssid);
		info.setEnable(enable);
		info.setIsWidget(widget);
		return info;
	}

	static List<PcInfo> loadPcs() {
		// Uses a new manager, so the result is what was saved, not any list a test still holds.
		PcInfoManager manager = new PcInfoManager(app());
		manager.load();
		return manager.getPcInfos();
	}

	/** Wi-Fi off (ssid null), on but not connected (ssid ""), or connected to ssid with an address. */
	static void wifi(String ssid) {
		WifiManager manager = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// Both null and "" leave a WifiInfo with no SSID and no address. Only a non-empty SSID
		// gets the loopback address.
		if (ssid != null && ssid.length() > 0) {
			ShadowWifiInfo shadow = Shadow.extract(info);
			shadow.setSSID(ssid);
			shadow.setInetAddress(InetAddress.getLoopbackAddress());
		}
		shadowOf(manager).setConnectionInfo(info);
		// With "" Wi-Fi is on but not connected. Only null turns it off.
		manager.setWifiEnabled(ssid != null);
	}

	static PcWakeUpper startMain() {
		// commit writes synchronously, so the activity built next already finds the licence
		// agreed.
		PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putBoolean(app().getString(R.string.eula_is_agreed_key), true).commit();
		return Robolectric.buildActivity(PcWakeUpper.class).setup().get();
	}

	/** Picks an action of the list item's menu (Wake, Auto/Manual, Edit, Delete, widget). */
	static void itemAction(PcWakeUpper main, int position, int action) {
		ListView list = main.findViewById(R.id.PcInfos_ListView);
		// The item click opens a menu dialog. clickOnItem picks by index on the latest dialog, and
		// idle runs the work this posts to the main looper.
		shadowOf(list).performItemClick(position);
		shadowOf(dialog()).clickOnItem(action);
		idle();
	}

	static AlertDialog dialog() {
		// Returns the most recent dialog shown anywhere in the test, so click and confirm act on
		// whichever dialog opened last.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	static void confirm() {
		click(DialogInterface.BUTTON_POSITIVE);
	}

	static Intent lastStartedService() {
		Intent last = null;
		// Drains the queue of started services and keeps only the last, or null if none. This also
		// consumes the earlier starts, so the next call sees only new ones.
		for (Intent next; (next = shadowOf(app()).getNextStartedService()) != null; ) last = next;
		return last;
	}

	static void idle() {
		ShadowLooper.idleMainLooper();
	}

	static String waitForToast() throws InterruptedException {
		// Polls up to 100 times with 100 ms sleeps, about 10 s in all. It idles the main looper
		// each time so a toast posted from other work gets shown. It returns null if no toast
		// came.
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(100);
			idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	static DatagramSocket listen() throws Exception {
		DatagramSocket socket = new DatagramSocket(7, InetAddress.getLoopbackAddress());
		// The timeout applies to each receive call, which is what lets receive stop.
		socket.setSoTimeout(5000);
		return socket;
	}

	/** The MACs of the magic packets that come within the socket's timeout, checking each packet's form. */
	static List<String> receive(DatagramSocket socket, int count) throws Exception {
		List<String> macs = new ArrayList<String>();
		try {
			// A timeout ends the loop quietly, so fewer than count MACs can come back. Callers
			// compare the list's size with what they expect.
			while (macs.size() < count) {
				DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
				socket.receive(packet);
				byte[] data = packet.getData();
				byte[] mac = Arrays.copyOfRange(data, 6, 12);
				// Checks the magic packet's form: six 0xFF bytes, then the six-byte MAC repeated
				// 16 times. Every repeat must equal the copy at bytes 6 to 11.
				for (int i = 0; i < 6; i++) assertEquals((byte) 0xFF, data[i]);
				for (int rep = 1; rep < 16; rep++)
					assertEquals(Arrays.toString(mac), Arrays.toString(Arrays.copyOfRange(data, 6 + rep * 6, 12 + rep * 6)));
				// %02x formats a byte as two lowercase hex digits, so (byte) 0xAB gives "ab".
				macs.add(String.format("%02x", mac[5]));
			}
		} catch (SocketTimeoutException e) {
		}
		return macs;
	}

	static Looper mainLooper() {
		return Looper.getMainLooper();
	}
}
