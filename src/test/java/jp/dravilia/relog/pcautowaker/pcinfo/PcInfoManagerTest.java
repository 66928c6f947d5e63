/*
 * Checks that PcInfoManager saves its list and that a new manager loads it back in order with
 * every field intact. Loading with no saved file returns false and leaves the list empty.
 */
package jp.dravilia.relog.pcautowaker.pcinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PcInfoManagerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void savedListLoadsBackInANewManager() {
		PcInfo first = new PcInfo();
		first.setName("Desk PC");
		// The MAC parts are given as "0x" hex strings. getMac returns them as lowercase two-digit
		// pairs joined by "-".
		String[] mac = {"0x00", "0x1a", "0x2b", "0xab", "0x7f", "0xff"};
		for (int i = 0; i < 6; i++) first.setMacNumbers(i, mac[i]);
		first.setIpNumbers(3, "12");
		first.setPriority(2);
		first.setAutoSSID("\"home\"");
		first.setEnable(true);
		first.setIsWidget(true);
		PcInfo second = new PcInfo();
		// The name holds characters that are special in markup, so the check shows they survive
		// saving and loading.
		second.setName("Office <&>");
		second.setEnable(false);
		PcInfoManager manager = new PcInfoManager(context);
		manager.add(first);
		manager.add(second);
		assertTrue(manager.save());

		PcInfoManager loaded = new PcInfoManager(context);
		assertTrue(loaded.load());
		assertEquals(2, loaded.size());
		PcInfo a = loaded.getPcInfos().get(0);
		assertEquals("Desk PC", a.getName());
		assertEquals("00-1a-2b-ab-7f-ff", a.getMac());
		assertEquals("0.0.0.12", a.getIp());
		assertEquals(2, a.getPriority());
		assertEquals("\"home\"", a.getSSID());
		assertTrue(a.isEnable() && a.isAutoWakeup() && a.isWidget());
		PcInfo b = loaded.getPcInfos().get(1);
		assertEquals("Office <&>", b.getName());
		assertFalse(b.isEnable() || b.isAutoWakeup() || b.isWidget());
	}

	@Test
	public void loadingWithoutAFileGivesAnEmptyList() {
		PcInfoManager manager = new PcInfoManager(context);
		// The PC added first must be gone after the failed load, so load clears the list even when
		// it returns false. This test relies on a fresh app data directory with no saved file.
		manager.add(new PcInfo());
		assertFalse(manager.load());
		assertEquals(0, manager.size());
	}
}
