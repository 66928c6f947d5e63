/*
 * Android service that acts on an integer start code carried in each start intent, either sending
 * wake tasks to stored PCs or refreshing the quick panel widget. onStart routes the code: a Wi-Fi
 * change runs checkWifiState, which posts the enabled-PC runnable to the shared Handler after the
 * configured delay. That post happens only outside the mute hours, when the previous check saw no
 * SSID and this one sees one, and at least ten seconds after the last post. Widget starts bind
 * buttons to actions, or map a pressed button to a PC flagged for the widget. Settings, the PC
 * list and the Handler are created lazily once and shared by every path, and each PC is sent by
 * its own SendTask that reports back here.
 */
package jp.dravilia.relog.pcautowaker;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.util.Date;

import jp.dravilia.relog.customlibrary.Utility;
import jp.dravilia.relog.pcautowaker.pcinfo.PcInfo;
import jp.dravilia.relog.pcautowaker.pcinfo.PcInfoManager;
import jp.dravilia.relog.pcautowaker.task.SendTask;
import jp.dravilia.relog.setting.SettingData;

/**
 * Registered as the listener of every SendTask it starts; the callbacks at the end only log or do
 * nothing.
 */
public class PcWakeUpService extends Service implements SendTask.onSendTaskListner 
{
	// 開始コード:通常起動
	public static final int NUM_START_CODE_NORMAL = 0;
	// 開始コード:設定変更時
	public static final int NUM_START_CODE_SETTING = 1;
	// 開始コード:機能未開放時
	public static final int NUM_START_CODE_DISABLE = 2;
	// 開始コード:全台起動時
	public static final int NUM_START_CODE_ALL_SEND = 3;
	// 開始コード:Wifi変更時
	public static final int NUM_START_CODE_WIFI_CHANGED = 4;
	// 開始コード:ウィジェット設定時
	public static final int NUM_START_CODE_WIDGET_SETTING = 5;
	// 開始コード:ウィジェット単押し時
	public static final int NUM_START_CODE_WIDGET_ACTION = 6;
	
	
	// IntentExtra用開始コード文字列
	public static final String STR_START_CODE = "start_code";

	// 連続実行を防ぐ時間(10秒)
	public static final long NUM_RUN_THROUGH_TIME = 10000;
	// 送信待ち時間
	public static final int NUM_SEND_WAIT = 0;

	// 接続中のSSID
	private String _connectingSSID = "";
	
	// 設定情報
	private SettingData _settingData = null;
	// PC情報の管理
	private PcInfoManager _pcInfoManager = null;
	// 常駐スレッドのイベント用
	private Handler _handlerWatch = null;
	// 前回実行時刻
	private long _prevRunTime = 0;
	// 無料版/フル版の判断
	private boolean _isFree = true;
	
	// ウィジェット用アクション
	public static final String STR_WIDGET_ACTION_0 = "WIDGET_ACTION_0";
	/**
	 * The action string is what tells the widget buttons apart, since they all carry the same
	 * start code; onWidgetAction treats action 0 as wake-all and 1 to 4 as the n-th PC flagged for
	 * the widget.
	 */
	public static final String STR_WIDGET_ACTION_1 = "WIDGET_ACTION_1";
	public static final String STR_WIDGET_ACTION_2 = "WIDGET_ACTION_2";
	public static final String STR_WIDGET_ACTION_3 = "WIDGET_ACTION_3";
	public static final String STR_WIDGET_ACTION_4 = "WIDGET_ACTION_4";
	
	// 共通
	public SettingData getSettingData()
	{
		// Created on first use and reused afterwards; the SETTING start code reloads this same
		// object instead of replacing it.
		if( _settingData == null ){
			_settingData = new SettingData( this );
		}
		
		return _settingData;
	}
	
	public PcInfoManager getPcInfoManager()
	{
		if( _pcInfoManager == null ){
			// Loaded once when created; both runnables and settingWidgetActions call load() again
			// before iterating, so they see the current stored list.
			_pcInfoManager = new PcInfoManager( getBaseContext() );
			_pcInfoManager.load();
		}
		return _pcInfoManager;
	}
	
	public Handler getHandlerWatch()
	{
		if( _handlerWatch == null ){
			// A Handler built without a Looper binds to the creating thread's looper; it is first
			// reached from onStart on the main thread, so the posted runnables run there too.
			_handlerWatch = new Handler();
		}
		return _handlerWatch;
	}
	
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes this a start-only service that clients cannot bind to.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) 
	{
		super.onStart(intent, startId);
		
		// A missing extra, or no intent at all as when the system restarts the killed service,
		// reads as NORMAL. NORMAL and DISABLE have no case below, so those starts do nothing.
		if( intent == null ){
			intent = new Intent();
		}
		int start_code = intent.getIntExtra( STR_START_CODE, NUM_START_CODE_NORMAL );
		
		Utility.outputDebugLog( "PcWakeUpService::onStart:"+start_code+","+startId +","+intent.getAction());
		
		// 無料版/フル版の判断
		if( getPackageName().compareTo( "jp.dravilia.relog.pcautowakerplus" ) == 0 ){
			// フル版
			_isFree = false;
		}else{
			// 無料版
			_isFree = true;
		}
		
		// _isFree is cleared only when the package name equals the full-version name, and the two
		// widget cases do nothing while it is set.
		switch(start_code)
		{
		case NUM_START_CODE_WIFI_CHANGED:	// Wifi変更時
			// 自動起動が有効な場合のみ
			if( getSettingData().isAutoWakeup() ){
				checkWifiState();
			}
			break;
		case NUM_START_CODE_SETTING:	// 設定変更時
			// Reloads the shared settings so later delays, the IP timeout and the mute hours use
			// the changed values.
			getSettingData().load ( this );
			  
			break;
		case NUM_START_CODE_ALL_SEND:	// 全台起動時
			Utility.outputDebugLog( "PcWakeUpService::onStart kick thread from SEND command");
			// NUM_SEND_WAIT is 0, so the runnable runs on a later Handler turn rather than inside
			// onStart.
			getHandlerWatch().postDelayed(_runAllSendThread, NUM_SEND_WAIT);
			
			break;
		case NUM_START_CODE_WIDGET_SETTING:
			// フル版のみ
			if( !_isFree ){
				// ウィジェットアクション設定
				settingWidgetActions();
			}
			
			break;
		case NUM_START_CODE_WIDGET_ACTION:
			// フル版のみ
			if( !_isFree ){
				// ウィジェットアクション実行
				onWidgetAction( intent );
			}

			break;
		}
	}
	
	/** 	有効設定のPCをすべて起動する。 */
	private final Runnable _runWatchThread = new Runnable()
	{
        public void run()
        {
        	Utility.outputDebugLog( "PcWakeUpService::run Start thread");
        	
        	// A failed load skips every send and only logs.
        	if( !getPcInfoManager().load() ){
        		Utility.outputDebugLog( "fail load setting");
        	}else{
        		for( PcInfo info: getPcInfoManager().getPcInfos() )
        		{
        			if( !info.isEnable() ){
        				Utility.outputDebugLog( info.getName() + " is disable");
        				continue;
        			}
        			// Only PCs flagged enabled are sent here; the manual runnable below ignores
        			// that flag.
        			startSendTask( info );
    
        			// ほんのちょっとだけ時間を空けて実行（なにも考えずに実行するとタイムアウトとかやられる可能性あり）
        			Utility.Sleep( 100 );
        		}        		
        	}
        }
    };

    /** 	情報を持っているすべてのPCを起動する( "有効"設定関係なく行う）。 */
    private final Runnable _runAllSendThread = new Runnable()
    {
    	public void run()
    	{
			Utility.outputDebugLog( "PcWakeUpService::run Start thread (manual)");
        	
        	if( !getPcInfoManager().load() ){
        		Utility.outputDebugLog( "fail load setting");
        	}else{
        		for( PcInfo info: getPcInfoManager().getPcInfos() )
        		{
        			startSendTask( info );
    
        			// ほんのちょっとだけ時間を空けて実行（なにも考えずに実行するとタイムアウトとかやられる可能性あり）
        			Utility.Sleep( 100 );
        		}        		
        	}
    	}
    };
    
	/** 	送信タスクの開始を行う。 */
	private void startSendTask( PcInfo info ){
		if( info != null ){
			// Each PC gets a new task, given this service as listener and the IP-lookup timeout
			// from settings before execute is called.
			SendTask task = new SendTask( this );
			
			task.setParentListener( this );

			task.setPcInfo( info );
			task.setTimeoutOfIpGet( getSettingData().getTimeoutIpGet() );
			task.execute( true );
		}
	}
	
	/** 	アプリに切り替える。 */
	private void startAppActivity(){
		Intent intent = new Intent();
		// Opens the full-version activity by explicit package and class name; NEW_TASK is required
		// because a Service has no activity task to launch into.
		intent.setClassName( "jp.dravilia.relog.pcautowakerplus", "jp.dravilia.relog.pcautowakerplus.PcAutoWakerPlusActivity" );
		intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
		
		startActivity( intent );
	}
	
	/** 	Wifiのステートを確認し、接続直後であれば起動処理を予約する。 */
	void checkWifiState(){
		String ssid = "";
			
		WifiManager manager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = manager.getConnectionInfo();
		int state = manager.getWifiState(); 
		String strState = "";

		switch( state ){
		case WifiManager.WIFI_STATE_DISABLING:
			strState = "WiFi Disabling..."; 
			break;

		case WifiManager.WIFI_STATE_DISABLED:
			strState = "WiFi Disabled";
			break;

		case  WifiManager.WIFI_STATE_ENABLING:
			strState = "WiFi Enabling...";
			break;

		case WifiManager.WIFI_STATE_ENABLED:
			strState = "WiFi Enabled";
			// The SSID is kept only when Wi-Fi is enabled and it is neither null nor the
			// platform's unknown marker; every other state leaves ssid empty, which the check
			// below reads as disconnected.
			if( wifiInfo.getSSID() != null && !wifiInfo.getSSID().equals( WifiManager.UNKNOWN_SSID ) ){
				ssid = wifiInfo.getSSID();
			}
			break;

		case WifiManager.WIFI_STATE_UNKNOWN:
			strState = "Unknown state";
			break;

		default:
			strState = "?";
			break;
		}
		
		Utility.outputDebugLog( "PcWakeUpService::checkWifiState"
					+ " ssid:" + ssid
					+ ",state:"+strState
					);
			
			// Fires only on the change from no SSID at the previous check to a known SSID now; a
			// repeated check on the same network does not fire, because _connectingSSID is already
			// set.
			if( !isMuteTime()
				 && _connectingSSID.length() == 0 && ssid.length()  > 0
				 && state == WifiManager.WIFI_STATE_ENABLED )
			{
				Utility.outputDebugLog( "PcWakeUpService::checkWifiState Kick thread");
				
				// 複数回起動しないため、既定の時間より前の場合は実行しない
				if( System.currentTimeMillis() - _prevRunTime >= NUM_RUN_THROUGH_TIME ){
					_prevRunTime = System.currentTimeMillis();
					getHandlerWatch().postDelayed( _runWatchThread, getSettingData().getTimeBeforeExecute() );
				}
			}
		// Recorded on every call, whether or not a run was posted, so the next call compares
		// against this state.
		_connectingSSID = ssid;
	}
	
	/** 	現在時刻が潜伏時間かどうかを判断する。
	 * @return true:潜伏時間内
	 */
	private boolean isMuteTime()
	{
		boolean ret = false;
		int start = getSettingData().getMuteTimeStart();
		int end = getSettingData().getMuteTimeEnd();
		// Hour of day from 0 to 23 in the device's default time zone, compared with whole-hour
		// bounds.
		@SuppressWarnings("deprecation")
		int now = new Date( System.currentTimeMillis() ).getHours();
		
		if( getSettingData().isMuteTimeEnable() ){
			// When start < end the window lies within one day, e.g. 1 to 6 mutes hours 1 to 5;
			// otherwise it wraps past midnight, e.g. 22 to 6 mutes now >= 22 or now < 6, and start
			// == end lands in the wrap branch and mutes every hour.
			if( start < end ){
				if( start <= now && now < end ){
					ret = true;
				}
			}else{
				if( now < end || start <= now ){
					ret = true;
				}				
			}
		}

		Utility.outputDebugLog("PcWakeUpService::isMuteTime start,end,now,ret="+start+","+end+","+now+","+ret);
		
		return ret;
	}
	
	/** 	ウィジェットのウィジェットアクションを調整する。 */
	private void settingWidgetActions(){
		Utility.setDebug( true );
		
		Utility.outputDebugLog( "PcWakeUpService::settingWidgetActions" );

		// ウィジェットボタンID
		int[] ids = new int[]{
				R.id.QPanelWakeAll_Button
				,R.id.QPanelWake1_Button
				,R.id.QPanelWake2_Button
				,R.id.QPanelWake3_Button
			};
		
		// ウィジェットアクションテキスト
		String[] actions = new String[]{
				STR_WIDGET_ACTION_0
				,STR_WIDGET_ACTION_1
				,STR_WIDGET_ACTION_2
				,STR_WIDGET_ACTION_3
			};
		
		// ボタン表示名
		String[] name = new String[]{
				"Wake\nAll"
				,"-"
				,"-"
				,"-"
			};

		// PC情報取得
		if( getPcInfoManager().load() ){
			// Starts at 1 because slot 0 is the wake-all button; the first three widget-flagged
			// PCs fill slots 1 to 3 in list order, and unfilled slots keep "-".
			int index = 1;
			
			// PC情報１台ずつ処理
			for( PcInfo info :getPcInfoManager().getPcInfos() ){
				if( info.isWidget() && index < name.length ){
					name[index] = info.getName();
					index++;
				}
			}
		}

		RemoteViews remoteViews = new RemoteViews( getPackageName() , R.layout.widget_quickpanel );
		
		// Every button gets a PendingIntent to this service with the WIDGET_ACTION start code; the
		// differing action strings keep the four distinct, since all share request code 0 and
		// extras do not count toward PendingIntent identity.
		for( int i = 0; i< ids.length; i++ )
		{
			Intent buttonIntent = new Intent( this, PcWakeUpService.class );
			buttonIntent.setAction( actions[i] );
			buttonIntent.putExtra( STR_START_CODE, NUM_START_CODE_WIDGET_ACTION ); // 起動コード

			PendingIntent pendingIntent = PendingIntent.getService( this, 0
					, buttonIntent, 0 );
			remoteViews.setOnClickPendingIntent( ids[i], pendingIntent );
			// Button 0 shows its fixed two-line label unchanged; the PC buttons go through
			// makeWidgetPcName.
			if( i == 0 ){
				remoteViews.setTextViewText( ids[i], name[i] );
			}else{
				remoteViews.setTextViewText( ids[i], makeWidgetPcName( name[i]) );
			}
		}

		
		// Widget更新
		ComponentName thisWidget = new ComponentName( this, QuickPanelWidget.class );
		AppWidgetManager manager = AppWidgetManager.getInstance( this );
		// Pushes the same views to every placed instance of the QuickPanelWidget provider.
		manager.updateAppWidget( thisWidget, remoteViews );

	}
	
	/** 	ウィジェットアクションを実行する。
	 * @param intent 実行アクション
	 */
	private void onWidgetAction( Intent intent ){
		Utility.setDebug( true );
		
		Utility.outputDebugLog( "PcWakeUpService::onWidgetAction" );
		
		if( intent != null ){

			String action = intent.getAction();

			// Action 0 wakes every stored PC through the manual runnable, ignoring the enabled
			// flag.
			if( action.equals( STR_WIDGET_ACTION_0 ) ){
				Utility.outputDebugLog( "PcWakeUpService::onWidgetAction:WakeAll" );
				
				getHandlerWatch().postDelayed(_runAllSendThread, NUM_SEND_WAIT);
			}else{
				PcInfo info = null;

				// action_index is the 1-based position among widget-flagged PCs, matching the
				// slots filled in settingWidgetActions; an unrecognised action stays 0, which the
				// pre-incremented count never equals.
				int action_index = 0;
				int count = 0;
				if( action.equals( STR_WIDGET_ACTION_1 ) ){
					action_index = 1;
				}else if( action.equals( STR_WIDGET_ACTION_2 ) ){
					action_index = 2;
				}else if( action.equals( STR_WIDGET_ACTION_3 ) ){
					action_index = 3;
				}else if( action.equals( STR_WIDGET_ACTION_4 ) ){
					action_index = 4;
				}
				
				// No load() call comes first, so this uses whatever list the manager holds from
				// its last load.
				for( PcInfo info_temp :getPcInfoManager().getPcInfos() ){
					if( info_temp.isWidget() ){
						if( ++count == action_index ){
							info = info_temp;
							break;
						}
					}
				}
				
				if( info != null ){
					Utility.outputDebugLog( "PcWakeUpService::onWidgetAction:Wake=" + info.getName() );

					startSendTask( info );
				}else{
					// When the slot has no PC, e.g. only two PCs are flagged and button 3 is
					// pressed, the full-version app opens instead.
					startAppActivity();					
				}
			}
			
			Utility.outputDebugLog( "PcWakeUpService::onWidgetAction:action=" + action );
		}
	}
	
	/** 	ウィジェット表示用PC名を作成する。
	 * @param src 元の名前
	 * @return ウィジェット表示用に調整されたPC名
	 */
	private String makeWidgetPcName( String src ){
		// Null gives "-", and names under 7 characters are kept. Longer names are cut to 12
		// characters and split over lines, at each space if one exists, else in the middle: "Home
		// PC01" becomes "Home\nPC01", and "DesktopMachine" becomes "Deskto\npMachi".
		String ret = "-";

		if( src != null ){
			if( src.length() < 7 ){
				ret = src;
			}else{
				int len = src.length();
				if( len > 12 ){
					len = 12;
				}
				String tmp = src.substring( 0, len );

				int sep_index = tmp.indexOf( " " );
				if( sep_index < 0 ){
					ret = tmp.substring( 0, len / 2 ) + "\n" + tmp.substring( len / 2, len );
				}else{
					ret = tmp.replace(" ", "\n" );
				}
			}
		}
		
		
		return ret;
	}
	
	/**
	 * The SendTask callbacks only log; the success flag and progress are not used.
	 */
	@Override
	public void onPreExecute() {
		Utility.outputDebugLog( "PcWakeUpService::onPreExecute Send magic packet(start)");
	}

	@Override
	public void onPostExecute(boolean isSuccess) {
		Utility.outputDebugLog( "PcWakeUpService::onPostExecute Send magic packet(end)");
	}

	@Override
	public void onProgressUpdate(int progress) {
		
	}

}
