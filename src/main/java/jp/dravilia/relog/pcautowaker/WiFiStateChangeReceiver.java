/*
 * Starts PcWakeUpService when Wi-Fi state or supplicant state changes, or when boot completes.
 * Each start passes a start code so the service knows what triggered it.
 */
package jp.dravilia.relog.pcautowaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import jp.dravilia.relog.customlibrary.Utility;

public class WiFiStateChangeReceiver extends BroadcastReceiver {

	/**
	 * Wi-Fiの状態変化・起動完了を受け取り、サービスを起動する
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// ACTION_VIEW broadcasts are dropped at once and start nothing.
		if(Intent.ACTION_VIEW.equals(intent.getAction())) return;

		if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			Utility.outputDebugLog("Receive change wifi state");
					
			// サービスの起動
			Intent service_intent = new Intent(context, PcWakeUpService.class);
			// Wi-Fi and supplicant changes both send the same Wi-Fi-changed code.
			service_intent.putExtra(PcWakeUpService.STR_START_CODE, PcWakeUpService.NUM_START_CODE_WIFI_CHANGED);
			context.startService(service_intent);
		}else if(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			Utility.outputDebugLog("Receive change suplicant change");
			
			// サービスの起動
			Intent service_intent = new Intent(context, PcWakeUpService.class);
			service_intent.putExtra(PcWakeUpService.STR_START_CODE, PcWakeUpService.NUM_START_CODE_WIFI_CHANGED);
			context.startService(service_intent);
			
		}else if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			// サービスの起動
			Intent service_intent = new Intent(context, PcWakeUpService.class);
			// After boot the service gets the normal start code instead of the Wi-Fi one.
			service_intent.putExtra(PcWakeUpService.STR_START_CODE, PcWakeUpService.NUM_START_CODE_NORMAL);
			context.startService(service_intent);
		}
	}
}
