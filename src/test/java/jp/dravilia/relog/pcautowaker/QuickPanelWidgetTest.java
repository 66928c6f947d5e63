/*
 * Checks the home-screen widget end to end: the update broadcast reaches the service, the service
 * builds the buttons, and each press leads to the right service start. HomeScreen keeps the last
 * views pushed, and they are inflated into real views to read labels and click buttons.
 */
package jp.dravilia.relog.pcautowaker;

import static jp.dravilia.relog.pcautowaker.TestHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import java.lang.reflect.Method;
import java.net.DatagramSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The widget is for the paid edition: past the free check, the tests call the service's widget code itself. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuickPanelWidgetTest.HomeScreen.class)
public class QuickPanelWidgetTest {
	/** The home screen: keeps what the app asks it to show. */
	@Implements(AppWidgetManager.class)
	public static class HomeScreen extends ShadowAppWidgetManager {
		/**
		 * Static, so the latest update is visible whatever manager instance the service used; each
		 * update overwrites it.
		 */
		static ComponentName provider;
		static RemoteViews views;

		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			HomeScreen.provider = provider;
			HomeScreen.views = views;
		}
	}

	/**
	 * Setting the package makes broadcasts and button intents resolve to this app's components.
	 */
	private static final String PACKAGE = "jp.dravilia.relog.pcautowaker";

	@Test
	public void homeScreenUpdateReachesTheServiceAndButtonsReachItToo() {
		app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(PACKAGE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {1}));
		idle();
		// Start code 5 is the widget-setting code QuickPanelWidget sends.
		assertEquals(5, lastStartedService().getIntExtra("start_code", -1));
		for (int i = 0; i < 4; i++) {
			// Actions WIDGET_ACTION_0 to 3 match the four buttons, and each must resolve to the
			// service.
			Intent button = new Intent("WIDGET_ACTION_" + i).setPackage(PACKAGE);
			assertEquals(PcWakeUpService.class.getName(),
					app().getPackageManager().resolveService(button, 0).serviceInfo.name);
		}
	}

	@Test
	public void buttonsAreNamedAfterTheFirstThreeWidgetPcs() throws Exception {
		storePcs(pc("Desk", 1, "home", true, true), pc("ABCDEFGHIJ", 2, "home", true, false),
				pc("Lab", 3, "home", true, false), pc("My Office PC", 4, "home", true, true), pc("Spare", 5, "home", true, true));
		PcWakeUpper main = startMain();
		// Toggling entry 1 on also restarts the service with code 5, the widget-setting code.
		main.toggleWidgetEnable(main.getPcInfoManager().getPcInfos().get(1));
		assertEquals(5, lastStartedService().getIntExtra("start_code", -1));
		assertTrue(loadPcs().get(1).isWidget());

		View widget = showWidget();
		assertEquals(QuickPanelWidget.class.getName(), HomeScreen.provider.getClassName());
		// Button 0 is wake-all; a ten-letter name with no space splits into two lines of five, and
		// spaces become line breaks. Spare gets no button.
		String[] names = {"Wake\nAll", "Desk", "ABCDE\nFGHIJ", "My\nOffice\nPC"};
		for (int i = 0; i < 4; i++)
			assertEquals(names[i], ((Button) widget.findViewById(BUTTONS[i])).getText().toString());
	}

	@Test
	public void buttonPressesWakeAllOrOnePcOrOpenTheApp() throws Exception {
		storePcs(pc("Lab", 0x01, "\"home\"", true, false), pc("Desk", 0xab, "\"home\"", true, true));
		wifi("home");
		View widget = showWidget();
		try (DatagramSocket socket = listen()) {
			press(widget, 1);
			assertEquals(Arrays.asList("ab", "ab", "ab"), receive(socket, 3));

			PcWakeUpService service = press(widget, 2);
			// Button 2 starts the paid edition's activity instead of sending.
			assertEquals("jp.dravilia.relog.pcautowakerplus.PcAutoWakerPlusActivity",
					shadowOf(service).getNextStartedActivity().getComponent().getClassName());

			press(widget, 0);
			// Wake-all needs the looper idled before its packets arrive, unlike a single wake.
			idle();
			List<String> macs = receive(socket, 6);
			Collections.sort(macs);
			assertEquals(Arrays.asList("01", "01", "01", "ab", "ab", "ab"), macs);
		}
	}

	@Test
	public void freeEditionIgnoresWidgetStarts() {
		storePcs(pc("Desk", 0xab, "\"home\"", true, true));
		Intent start = new Intent("WIDGET_ACTION_2").putExtra("start_code", 6);
		PcWakeUpService service = Robolectric.buildService(PcWakeUpService.class, start).create().startCommand(0, 1).get();
		// Without the reflection bypass, a widget start does nothing in this edition: no activity
		// is opened.
		assertNull(shadowOf(service).getNextStartedActivity());
	}

	/**
	 * Index 0 is wake-all and 1 to 3 are the per-PC buttons, matching WIDGET_ACTION_0 to 3.
	 */
	private static final int[] BUTTONS = {R.id.QPanelWakeAll_Button, R.id.QPanelWake1_Button, R.id.QPanelWake2_Button, R.id.QPanelWake3_Button};

	/** The widget as the home screen shows it, after the service has set its buttons. */
	private static View showWidget() throws Exception {
		call(newService(), "settingWidgetActions", null);
		// Applying the RemoteViews to a FrameLayout parent gives real views with their labels and
		// click intents.
		return HomeScreen.views.apply(app(), new FrameLayout(app()));
	}

	/** Presses a widget button and gives the service start it leads to to the service's widget code. */
	private static PcWakeUpService press(View widget, int button) throws Exception {
		// The click fires the button's intent, which starts the service; idle lets that start be
		// recorded.
		widget.findViewById(BUTTONS[button]).performClick();
		idle();
		Intent start = lastStartedService();
		assertEquals(PcWakeUpService.class.getName(), app().getPackageManager().resolveService(start, 0).serviceInfo.name);
		assertEquals("WIDGET_ACTION_" + button, start.getAction());
		assertEquals(6, start.getIntExtra("start_code", -1));
		// Hands the start to onWidgetAction directly, skipping the service's normal start
		// handling.
		return call(newService(), "onWidgetAction", start);
	}

	private static PcWakeUpService newService() {
		return Robolectric.buildService(PcWakeUpService.class).create().get();
	}

	private static PcWakeUpService call(PcWakeUpService service, String method, Intent intent) throws Exception {
		// Picks the no-argument or the Intent overload by whether an intent is given.
		Method widgetCode = intent == null
				? PcWakeUpService.class.getDeclaredMethod(method)
				: PcWakeUpService.class.getDeclaredMethod(method, Intent.class);
		// setAccessible allows calling a private or protected method.
		widgetCode.setAccessible(true);
		if (intent == null) widgetCode.invoke(service);
		else widgetCode.invoke(service, intent);
		return service;
	}
}
