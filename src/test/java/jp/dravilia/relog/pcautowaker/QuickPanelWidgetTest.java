package jp.dravilia.relog.pcautowaker;

import static jp.dravilia.relog.pcautowaker.TestHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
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
		static ComponentName provider;
		static RemoteViews views;

		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			HomeScreen.provider = provider;
			HomeScreen.views = views;
		}
	}

	private static final String PACKAGE = "jp.dravilia.relog.pcautowaker";

	@Test
	public void homeScreenUpdateReachesTheServiceAndButtonsReachItToo() {
		app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(PACKAGE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {1}));
		idle();
		assertEquals(5, lastStartedService().getIntExtra("start_code", -1));
		for (int i = 0; i < 4; i++) {
			Intent button = new Intent("WIDGET_ACTION_" + i).setPackage(PACKAGE);
			assertEquals(PcWakeUpService.class.getName(),
					app().getPackageManager().resolveService(button, 0).serviceInfo.name);
		}
	}

	@Test
	public void buttonsAreNamedAfterTheWidgetPcs() throws Exception {
		storePcs(pc("Desk", 1, "home", true, true), pc("Lab", 2, "home", true, false),
				pc("ABCDEFGHIJ", 3, "home", true, false), pc("My Office PC", 4, "home", true, true));
		PcWakeUpper main = startMain();
		main.toggleWidgetEnable(main.getPcInfoManager().getPcInfos().get(2));
		assertEquals(5, lastStartedService().getIntExtra("start_code", -1));
		assertTrue(loadPcs().get(2).isWidget());

		call(newService(), "settingWidgetActions", null);
		assertEquals(QuickPanelWidget.class.getName(), HomeScreen.provider.getClassName());
		View widget = HomeScreen.views.apply(app(), new FrameLayout(app()));
		int[] buttons = {R.id.QPanelWakeAll_Button, R.id.QPanelWake1_Button, R.id.QPanelWake2_Button, R.id.QPanelWake3_Button};
		String[] names = {"Wake\nAll", "Desk", "ABCDE\nFGHIJ", "My\nOffice\nPC"};
		for (int i = 0; i < 4; i++) {
			Button button = widget.findViewById(buttons[i]);
			assertEquals(names[i], button.getText().toString());
			assertTrue(button.hasOnClickListeners());
			PendingIntent pending = PendingIntent.getService(app(), 0, new Intent("WIDGET_ACTION_" + i), PendingIntent.FLAG_NO_CREATE);
			assertTrue(shadowOf(pending).isServiceIntent());
			assertEquals(6, shadowOf(pending).getSavedIntent().getIntExtra("start_code", -1));
		}
	}

	@Test
	public void buttonActionsWakeAllOrOnePcOrOpenTheApp() throws Exception {
		storePcs(pc("Lab", 0x01, "\"home\"", true, false), pc("Desk", 0xab, "\"home\"", true, true));
		wifi("home");
		try (DatagramSocket socket = listen()) {
			call(newService(), "onWidgetAction", new Intent("WIDGET_ACTION_1"));
			assertEquals(Arrays.asList("ab", "ab", "ab"), receive(socket, 3));

			PcWakeUpService service = call(newService(), "onWidgetAction", new Intent("WIDGET_ACTION_2"));
			assertEquals("jp.dravilia.relog.pcautowakerplus.PcAutoWakerPlusActivity",
					shadowOf(service).getNextStartedActivity().getComponent().getClassName());

			call(newService(), "onWidgetAction", new Intent("WIDGET_ACTION_0"));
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
		assertNull(shadowOf(service).getNextStartedActivity());
	}

	private static PcWakeUpService newService() {
		return Robolectric.buildService(PcWakeUpService.class).create().get();
	}

	private static PcWakeUpService call(PcWakeUpService service, String method, Intent intent) throws Exception {
		Method widgetCode = intent == null
				? PcWakeUpService.class.getDeclaredMethod(method)
				: PcWakeUpService.class.getDeclaredMethod(method, Intent.class);
		widgetCode.setAccessible(true);
		if (intent == null) widgetCode.invoke(service);
		else widgetCode.invoke(service, intent);
		return service;
	}
}
