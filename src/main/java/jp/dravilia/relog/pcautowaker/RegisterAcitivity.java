/*
 * Runs a four-page wizard that gathers a PC entry: a name, six MAC bytes, a Wi-Fi SSID and an
 * enable flag, all into one PcInfo. Each page is its own layout, and _pageState tracks which one
 * is shown. movePage copies the visible fields into the PcInfo before it swaps layouts, then
 * refreshes the buttons, focus listeners and field values for the new page. Next on the last page
 * adds or updates the entry in PcInfoManager at the index given by the launching intent, saves it,
 * starts PcWakeUpService and closes once the dialog is acknowledged.
 */
package jp.dravilia.relog.pcautowaker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import jp.dravilia.relog.customlibrary.Utility;
import jp.dravilia.relog.pcautowaker.pcinfo.PcInfo;
import jp.dravilia.relog.pcautowaker.pcinfo.PcInfoManager;

public class RegisterAcitivity extends Activity {

	/**
	 * Order of the wizard pages; movePage steps through them as Name, PcInfo, WifiInfo, Auto.
	 */
	enum PageType {
		Name,
		PcInfo,
		WifiInfo,
		Auto
	}
	private PageType _pageState = PageType.Name; // 現在の表示ページ
	enum ControlButtonType {
		Back,
		Next
	}

	private PcInfo _editingPcInfo = null;
	public void setEditingPcInfo(PcInfo pci) {_editingPcInfo = pci;}
	/**
	 * Created lazily, so the Add case starts from a fresh PcInfo; in the Edit case onCreate has
	 * already set the stored entry here.
	 */
	public PcInfo getEditingPcInfo() {
		if(_editingPcInfo == null) {
			_editingPcInfo = new PcInfo();
		}
		return _editingPcInfo;
	}
	
	private PcInfoManager _pcInfoManager = null;
	/**
	 * Created and loaded once on first use, so add, update and save in onNextClick all act on the
	 * same loaded list.
	 */
	public PcInfoManager getPcInfoManager() {
		if(_pcInfoManager == null) {
			_pcInfoManager = new PcInfoManager(this);
			_pcInfoManager.load();
		}
		
		return _pcInfoManager;
	}
	
	enum StartCase {
		Add,
		Edit
	}
	private StartCase _startCase = StartCase.Add;
	/**
	 * List position that update writes to in the Edit case; it is left as the "new" sentinel for
	 * Add.
	 */
	private int _editIndex = PcWakeUpper.NUM_REGISTER_INDEX_NEW;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(getString(R.string.app_name)+" - "+getString(R.string.m0200_registration_title));

		// 起動インテントから起動ケースを取得
		final Intent intent = this.getIntent();
		if(intent != null) {
			// A missing extra yields the "new" sentinel, so a plain launch counts as Add. Any
			// other value is used as a position in the loaded list.
			final int index = intent.getIntExtra(PcWakeUpper.KEY_REGISTER_INDEX, PcWakeUpper.NUM_REGISTER_INDEX_NEW);
			if(index == PcWakeUpper.NUM_REGISTER_INDEX_NEW) {
				_startCase = StartCase.Add;
			}else {
				setEditingPcInfo(this.getPcInfoManager().getPcInfos().get(index));
				_startCase = StartCase.Edit;
			}
			_editIndex = index;
		}

		// コンテンツセット
		setContentView(R.layout.register_name);

		// These run after setContentView because they look views up by id. setPageInfo then fills
		// the first page from the PcInfo, which is why Edit opens prefilled.
		updateControlButton();
		setForcusEvent();
		setPageInfo();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	// バックキーを捕まえるためのメソッド
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {		
		boolean process = false;
		
		final int action = event.getAction();
		final int keyCode = event.getKeyCode();

		// Back on any page but Name steps back one page and consumes the key. On Name it goes to
		// the default handling, which leaves the activity.
		switch(event.getKeyCode()) {
		default:
			if(action == KeyEvent.ACTION_DOWN) {
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					if(_pageState != PageType.Name) {
						this.movePage(ControlButtonType.Back);	// 名前入力画面で無い時、一つ前の画面に戻る
						process = true;
					}
				}
			}
		}
		
		if(process) {
			return true;
		}else {
			return super.dispatchKeyEvent(event);
		}
	}
	
	// 戻るボタンのイベントメソッド
	public void onBackClick(View targetView) {
		hideInputPanel(targetView);
		
		movePage(ControlButtonType.Back);
	}

	// 次へボタンのイベントメソッド
	public void onNextClick(View targetView) {
		hideInputPanel(targetView);

		// The name is required. An empty field shows a caution dialog and stays on the page; if
		// the field is not in the layout, the page advances.
		switch(_pageState) {
		case Name:
			final EditText name = (EditText)findViewById(R.id.RG_NameEdit_EditText);
			if(name != null) {
				if(name.getText().toString().length() == 0) {
					// 入力必須をメッセージ
					Utility.showDialog(this
							,getString(R.string.m0290_caution)
							,getString(R.string.m0203_input_by_all_means)
							,null);
				}else {
					movePage(ControlButtonType.Next);
				}
			}else {
				movePage(ControlButtonType.Next);
			}
			break;
			
		// getPageInfo runs first so the checkbox state on this page reaches the PcInfo before it
		// is stored.
		case Auto:
			// 取り込み
			this.getPageInfo();
			
			// 登録
			if(_startCase == StartCase.Add) {
				getPcInfoManager().add(getEditingPcInfo());
			}else {
				getPcInfoManager().update(_editIndex, getEditingPcInfo());
			}
			getPcInfoManager().save();

			// 登録後のメッセージ
			// サービスの起動
			Intent intent = new Intent(this, PcWakeUpService.class);
			// The start code passed to PcWakeUpService marks this launch as coming from a settings
			// change.
			intent.putExtra(PcWakeUpService.STR_START_CODE, PcWakeUpService.NUM_START_CODE_WIDGET_SETTING);
			this.startService(intent);
			
			Utility.showDialog(this
					,getString(R.string.m0290_caution)
					,getString(R.string.m0291_caution_message)
					,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
			            	// The activity closes only when the dialog button is clicked, not when
			            	// the data is saved.
			            	finish();
						}
			        }
			);
			break;
			
		default:
			movePage(ControlButtonType.Next);
			break;
		}
	}
	
	// SSID取得のイベントメソッド
	public void onWifiGetSsidClick(View targetView) {
		final EditText wifi = (EditText)findViewById(R.id.RG_WifiEdit_EditText);
		if(wifi != null) {
			final WifiManager wifiManager = (WifiManager)this.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// The adapter being enabled does not mean it is connected, so a null, unknown or empty
			// SSID is also treated as not connected.
			if(wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
				// メッセージで「Wifi接続してないよ」と表示
				Utility.showToast(this, getString(R.string.m0224_wifi_not_connect));
			}else {
				// SSIDのセット
				if(wifiInfo.getSSID() == null || wifiInfo.getSSID().equals(WifiManager.UNKNOWN_SSID)) {
					// メッセージで「Wifi接続してないよ」と表示
					Utility.showToast(this, getString(R.string.m0224_wifi_not_connect));
				}else {
					// An SSID that is non-null and not the unknown marker but still empty also
					// counts as not connected.
					if(wifiInfo.getSSID().length() == 0) {
						// メッセージで「Wifi接続してないよ」と表示
						Utility.showToast(this, getString(R.string.m0224_wifi_not_connect));
					}else {
						// The text is stored exactly as getSSID returns it, so any quotes it
						// contains end up in the field.
						wifi.setText(wifiInfo.getSSID());
					}
				}
			}
		}
	}
	
	// ページの戻す・進めるの動き
	public void movePage(ControlButtonType cbt) {
		// 各ページ毎の入力値取得
		this.getPageInfo();
		
		// getPageInfo above has to run before setContentView, since the new layout drops the views
		// of the current page along with their text.
		switch(_pageState) {
		case Name:	// 名前入力
			// Back on Name changes nothing. The back button is hidden there, and the Back key is
			// not routed here on that page.
			if(cbt != ControlButtonType.Back) {
				_pageState = PageType.PcInfo;
				setContentView(R.layout.register_pcinfo);
			}
			break;

		case PcInfo:
			if(cbt == ControlButtonType.Back) {
				_pageState = PageType.Name;
				setContentView(R.layout.register_name);
			}else {
				_pageState = PageType.WifiInfo;
				setContentView(R.layout.register_wifiinfo);
			}
			break;
		case WifiInfo:
			if(cbt == ControlButtonType.Back) {
				_pageState = PageType.PcInfo;
				setContentView(R.layout.register_pcinfo);
			}else {
				_pageState = PageType.Auto;
				setContentView(R.layout.register_auto);
			}
			break;
		// Next on Auto keeps the page as it is, because onNextClick handles that case itself. The
		// refresh below still runs.
		case Auto:
			if(cbt == ControlButtonType.Back) {
				_pageState = PageType.WifiInfo;
				setContentView(R.layout.register_wifiinfo);
			}else {
				// 完了
				_pageState = PageType.Auto;
			}
			break;
		}
		
		// setContentView makes new views each time, so the buttons, listeners and values must be
		// set up again after every switch.
		updateControlButton();
		setForcusEvent();
		setPageInfo();
	}
	
	// テキストボックスの設定
	// フォーカスを取得した時に文字列がすべて選択状態になる
	public void setForcusEvent () {
		// Ids that are missing from the current layout return null and are skipped, so one list
		// serves every page.
		final int[] editTextList = {
			R.id.RG_NameEdit_EditText,
			R.id.RG_WifiEdit_EditText,
			R.id.RG_Mac1_EditText,
			R.id.RG_Mac2_EditText,
			R.id.RG_Mac3_EditText,
			R.id.RG_Mac4_EditText,
			R.id.RG_Mac5_EditText,
			R.id.RG_Mac6_EditText
		};

		for(int i = 0 ; i < editTextList.length ; i++) {
			final EditText editText = (EditText)findViewById(editTextList[i]);
			if(editText != null) {
				editText.setOnFocusChangeListener(new View.OnFocusChangeListener(){
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Only a view whose class is exactly EditText gets its text selected.
						if(v.getClass() == EditText.class) {
							if(hasFocus) {
								EditText et = (EditText)v;
								et.selectAll();	// フォーカス取得時に選択文字列を全選択状態にする
							}
						}
					}});
			}
		}
	}
	
	// 入力値を取得
	public void getPageInfo() {
		// 名前
		final EditText name = (EditText)findViewById(R.id.RG_NameEdit_EditText);
		if(name != null) {
			getEditingPcInfo().setName(name.getText().toString());
		}
		
		// Mac
		final int[] macList = {
			R.id.RG_Mac1_EditText,
			R.id.RG_Mac2_EditText,
			R.id.RG_Mac3_EditText,
			R.id.RG_Mac4_EditText,
			R.id.RG_Mac5_EditText,
			R.id.RG_Mac6_EditText
		};
		// Position i maps Mac1 to Mac6 onto bytes 0 to 5. The typed hex gets a "0x" prefix, so
		// "1a" is passed as "0x1a".
		for(int i = 0 ; i < macList.length ; i++) {
			final EditText mac = (EditText)findViewById(macList[i]);
			if(mac != null) {
				getEditingPcInfo().setMacNumbers(i, "0x"+mac.getText().toString());
			}
		}
		
		// Wifi
		final EditText wifi = (EditText)findViewById(R.id.RG_WifiEdit_EditText);
		if(wifi != null) {
			getEditingPcInfo().setAutoSSID(wifi.getText().toString());
		}
		
		// アクティブ
		final CheckBox cb = (CheckBox)findViewById(R.id.RG_AutoMessage_CheckBox);
		if(cb != null) {
			getEditingPcInfo().setEnable(cb.isChecked());
		}
	}
	
	// 入力した項目を画面ごとにセットする
	public void setPageInfo() {
		// 名前
		final EditText name = (EditText)findViewById(R.id.RG_NameEdit_EditText);
		if(name != null) {
			name.setText(getEditingPcInfo().getName());
		}
		
		// Mac
		final int[] macList = {
			R.id.RG_Mac1_EditText,
			R.id.RG_Mac2_EditText,
			R.id.RG_Mac3_EditText,
			R.id.RG_Mac4_EditText,
			R.id.RG_Mac5_EditText,
			R.id.RG_Mac6_EditText
		};
		for(int i = 0 ; i < macList.length ; i++) {
			final EditText mac = (EditText)findViewById(macList[i]);
			if(mac != null) {
				// The value is shown as two lowercase hex digits without a prefix, for example 10
				// becomes "0a". getPageInfo adds the prefix back when it reads the field.
				mac.setText(String.format("%02x", getEditingPcInfo().getMacNumbers()[i]));
			}
		}
		
		// Wifi
		final EditText wifi = (EditText)findViewById(R.id.RG_WifiEdit_EditText);
		if(wifi != null) {
			wifi.setText(getEditingPcInfo().getSSID());
		}
		
		// アクティブ
		final CheckBox cb = (CheckBox)findViewById(R.id.RG_AutoMessage_CheckBox);
		if(cb != null) {
			cb.setChecked(getEditingPcInfo().isEnable());
		}
	}
	
	// コントロールボタンの制御
	public void updateControlButton() {
		// 戻るボタンは名前入力ページのみ非表示
		final Button back = (Button)findViewById(R.id.RG_CTRL_Back_Button);
		if(back != null) {
			// INVISIBLE hides the button but keeps its space, so the layout does not shift between
			// pages.
			if(_pageState == PageType.Name) {
				back.setVisibility(View.INVISIBLE);
			}else {
				back.setVisibility(View.VISIBLE);
			}
		}
		
		// 次へボタンはテキストを変更
		final Button next = (Button)findViewById(R.id.RG_CTRL_Next_Button);
		if(next != null) {
			// The Next button reads "finish" on the last page, where pressing it saves the entry.
			if(_pageState == PageType.Auto) {
				next.setText(R.string.m0294_finish);
			}else {
				next.setText(R.string.m0293_next);
			}
		}
	}
	
	// 入力パネルが展開されていた場合、非表示にするメソッド
	private void hideInputPanel(View targetView) {
		// A null view is skipped. For any other view, the keyboard attached to its window is
		// hidden with no flags.
		if(targetView != null) {
			InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(targetView.getWindowToken(), 0);
		}
	}
}
