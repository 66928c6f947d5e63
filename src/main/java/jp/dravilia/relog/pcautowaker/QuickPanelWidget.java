/*
 * On each widget update, starts the wake-up service with the widget-setting start code; the
 * service, not this provider, sets up the buttons.
 */
package jp.dravilia.relog.pcautowaker;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * クイックパネルウィジェット。更新時にサービスへボタンの設定を頼む。
 */
public class QuickPanelWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		// サービスの起動
		Intent service_intent = new Intent(context, PcWakeUpService.class);
		// Only the start code is sent; the widget ids are not passed on.
		service_intent.putExtra(PcWakeUpService.STR_START_CODE, PcWakeUpService.NUM_START_CODE_WIDGET_SETTING);
		context.startService(service_intent);
	}
}
