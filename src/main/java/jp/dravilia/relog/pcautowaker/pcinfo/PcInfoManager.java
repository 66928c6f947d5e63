/*
 * Keeps an in-memory list of PcInfo entries, capped at five through add, and saves or loads it as
 * XML in a file through Utility. The list is created lazily by getPcInfos, which every other
 * method goes through, so callers never see null. save calls encode, which writes a pcs element
 * with one pc element per entry and one child tag per field. load clears the list, reads the file
 * and hands the text to decode, which builds an entry per pc element and fills its fields through
 * pickupPcData. The context given to the constructor or setContext is the one the no-argument load
 * and save use.
 */
package jp.dravilia.relog.pcautowaker.pcinfo;

import android.content.Context;
import android.util.Xml;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import jp.dravilia.relog.customlibrary.Utility;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

//
// クラス名	：　PcInfoを管理するクラス
public class PcInfoManager {
	//-----------------------------------------------------------------
	//■	定数
	public static final String STR_PCINFO_FILE_NAME			= "pc_info.xml";
	/**
	 * This is the upper bound for add; isItemMaxInWidget allows one fewer widget entries than
	 * this.
	 */
	public static final int NUM_ITEM_MAX								= 5;

	//-----------------------------------------------------------------
	//■	XMLタグ関連
	public static final String TAG_PCS						= "pcs";
	public static final String TAG_PC						= "pc";
	public static final String TAG_ENABLE					= "enable";
	public static final String TAG_AUTOWAKEUP				= "autowakeup";
	public static final String TAG_MAC1						= "mac1";
	public static final String TAG_MAC2						= "mac2";
	public static final String TAG_MAC3						= "mac3";
	public static final String TAG_MAC4						= "mac4";
	public static final String TAG_MAC5						= "mac5";
	public static final String TAG_MAC6						= "mac6";
	public static final String TAG_IP1						= "ip1";
	public static final String TAG_IP2						= "ip2";
	public static final String TAG_IP3						= "ip3";
	public static final String TAG_IP4						= "ip4";
	public static final String TAG_PRIORITY					= "priority";
	public static final String TAG_NAME						= "name";
	public static final String TAG_SSID						= "ssid";
	public static final String TAG_WIDGET					= "widget";
	
	//-----------------------------------------------------------------
	//■	メンバー変数
	private Context _context  = null;
	private ArrayList<PcInfo> _pcInfos = null;
	
	// コンストラクタ
	public PcInfoManager( Context context ){
		setContext( context );
	}

	//-----------------------------------------------------------------
	//■	PcInfo配列取得
	public ArrayList<PcInfo> getPcInfos(){
		if( _pcInfos == null ){
			_pcInfos = new ArrayList<PcInfo>();
		}
		return _pcInfos;
	}
	
	//-----------------------------------------------------------------
	//■	メンバー変数セット
	
	// コンテキストセット(ファイルを読み込む際に必要)
	public void setContext( Context context ){
		_context = context;
	}
	public Context getContext(){
		return _context;
	}
	
	
	//-----------------------------------------------------------------
	//■	整合性を持たせる関数群
	
	// データ全消し
	public void clear(){
		getPcInfos().clear();
	}
	
	// 登録数
	public int size(){
		return getPcInfos().size();
	}
	
	// 登録最大数
	public int getMaxSize(){
		return NUM_ITEM_MAX;
	}
	
	// 登録数が最大かどうか
	public boolean isItemsMax(){
		// True only at exactly five entries; add checks this before appending.
		if( getPcInfos().size() == getMaxSize() ){
			return true;
		}
		return false;
	}
	
	public boolean isItemMaxInWidget(){
		// ウィジェット対象の数が上限に達しているかどうか
		int widget_sw_count = 0;
		for( PcInfo obj : getPcInfos() ){
			if( obj.isWidget() )	widget_sw_count++;
		}
		
		// With the cap of 5, four widget entries already count as full: counts 0 to 3 return
		// false, and 4 or more return true.
		if( widget_sw_count >= (getMaxSize()-1) )	return true;
		return false;
	}
	
	// データ追加
	public boolean add( PcInfo pcInfo ){
		boolean ret		= false;
		boolean is_item_exist	= false;		// どの項目にも該当しない
		
		// 追加できる状態ならばAdd(登録されている数が5つ未満で同じものが存在しない)
		if( isItemsMax() == false && is_item_exist == false ){
			getPcInfos().add( pcInfo );
			ret = true;
		}
		return ret;
	}

	// データ更新
	public void update( int index, PcInfo pcInfo ){
		// indexが正しいかチェック
		if( index < 0 || getPcInfos().size() <= index ) return;
		
		// 追加処理
		getPcInfos().remove( index );
		getPcInfos().add( index, pcInfo );
	}

	// データ削除
	public void remove( int index ){
		// indexが正しいかチェック
		if( index < 0 || getPcInfos().size() <= index ) return;
		
		// 削除処理
		getPcInfos().remove( index );
	}


	// ウィジェット対象に設定
	public void setWidget( int index ){
		// indexが正しいかチェック
		if( index < 0 || getPcInfos().size() <= index ) return;
		
		// いずれも対象外か、既に対象になっていなければやる
		if( isItemMaxInWidget() == false ){
			PcInfo wk = getPcInfos().get( index );
			wk.setIsWidget( true );
		}
	}
	// ウィジェット対象から解除
	public void clearWidget( int index ){
		// indexが正しいかチェック
		if( index < 0 || getPcInfos().size() <= index ) return;
		
		PcInfo wk = getPcInfos().get( index );
		wk.setIsWidget( false );
	}
	
	//-----------------------------------------------------------------
	//■	ファイル(XML形式)保存関連
	
	// デフォルトファイル名でデータロード
	public boolean load(){
		return load( getContext(), STR_PCINFO_FILE_NAME );
	}
	
	// 指定ファイルからロードする
	public boolean load( Context context, String file_path ){
		boolean result = false;

		// The list is cleared before reading, so an empty file, or a parse that completes no pc
		// element, leaves it empty and returns false.
		getPcInfos().clear();
		String xml = Utility.file2str( context, file_path);
		if (xml.length() != 0) {
			// Returns true if at least one pc element was closed, even if a later part failed to
			// parse.
			result = decode( xml );
		}
		return result;
	}
	
	// デフォルトファイル名でデータセーブ
	public boolean save(){
		return save( getContext(), STR_PCINFO_FILE_NAME );
	}
	
	// 指定ファイルにセーブする
	public boolean save( Context context, String file_path ){
		String xml = encode();
		// The result of str2file is returned as is; an encode failure surfaces as a
		// RuntimeException instead.
		return Utility.str2file( context, xml, file_path );
	}


	//-----------------------------------------------------------------
	//■	XMLデータへのデコード関連
	private boolean decode( String base_string ){
		boolean ret = false;
		XmlPullParser parser = Xml.newPullParser();
		PcInfo disp_item = null;
		try {
			parser.setInput( new StringReader( base_string ) );
			int eventType = parser.getEventType();

			// エラーしない限りループ
			boolean finished = false;
			while (eventType != XmlPullParser.END_DOCUMENT && !finished) {
				switch (eventType) {
					case XmlPullParser.START_TAG: {
						// Tag names match case-insensitively. Child tags outside a pc element,
						// such as the pcs root, are ignored because disp_item is null there. A new
						// pc start tag replaces any unfinished entry, which is then dropped.
						if( parser.getName().equalsIgnoreCase( TAG_PC ) ){
							disp_item = new PcInfo();
						}else if( disp_item != null ) {
							// 必要なアイテムのデータに変更するために値を取得する
							pickupPcData( parser, disp_item );
						}
						break;
					}
					case XmlPullParser.END_TAG: {
						// 最終段のためにNullに設定
						if( parser.getName().equalsIgnoreCase( TAG_PC ) ){
							if( disp_item != null ){
								// An entry is added only at its closing pc tag, so an entry cut
								// off by a parse error is never added.
								getPcInfos().add( disp_item );
								disp_item 	= null;
								ret 		= true;
							}
						}
						break;
					}
				}
				// pickupPcData has already used nextText to move to the child's end tag, so next()
				// here moves past it.
				eventType = parser.next();
			}
		}catch( Exception e ){
			// Any parse error stops the loop; entries added before it stay in the list.
			Utility.outputDebugLog( "decode:" + e.getMessage() );
		}
	    return ret;
	}

	//-----------------------------------------------------------------
	//■	XMLデコード中にピックアップする関数群
	private void pickupPcData( XmlPullParser parser, PcInfo pc_info ){
		try{
			String strTagName 	= parser.getName();
			// nextText reads the element's text and leaves the parser on its end tag. An element
			// with child elements makes it throw, and the catch below skips that field.
			String strNextText	= parser.nextText();


			if( strTagName.equalsIgnoreCase( TAG_ENABLE )  ){
				// Any text other than exactly "0" counts as true, including an empty element.
				if( strNextText.compareTo("0") == 0 ){
					pc_info.setEnable( false );
				}else{
					pc_info.setEnable( true );
				}
			}else if( strTagName.equalsIgnoreCase( TAG_AUTOWAKEUP ) ){
				if( strNextText.compareTo("0") == 0 ){
					// setEnable and setIsAutoWakeup each write both flags, so the tag read last
					// decides both; serializePc writes autowakeup after enable, so its value wins
					// on load.
					pc_info.setIsAutoWakeup( false );
				}else{
					pc_info.setIsAutoWakeup( true );
				}
			}else if( strTagName.equalsIgnoreCase( TAG_MAC1 ) ){
				// serializePc writes MAC parts as signed decimal, e.g. byte 0xab as -85, which
				// setMacNumbers decodes and casts back to 0xab.
				pc_info.setMacNumbers(0, strNextText );
			}else if( strTagName.equalsIgnoreCase( TAG_MAC2 ) ){
				pc_info.setMacNumbers(1, strNextText );
			}else if( strTagName.equalsIgnoreCase( TAG_MAC3 ) ){
				pc_info.setMacNumbers(2, strNextText );
			}else if( strTagName.equalsIgnoreCase( TAG_MAC4 ) ){
				pc_info.setMacNumbers(3, strNextText );
			}else if( strTagName.equalsIgnoreCase( TAG_MAC5 ) ){
				pc_info.setMacNumbers(4, strNextText );
			}else if( strTagName.equalsIgnoreCase( TAG_MAC6 ) ){
				pc_info.setMacNumbers(5, strNextText );
			}else if( strTagName.equalsIgnoreCase( TAG_IP1 ) ){
				pc_info.setIpNumbers(0, strNextText );
			}else if( strTagName.equalsIgnoreCase( TAG_IP2 ) ){
				pc_info.setIpNumbers(1, strNextText );
			}else if( strTagName.equalsIgnoreCase( TAG_IP3 ) ){
				pc_info.setIpNumbers(2, strNextText );
			}else if( strTagName.equalsIgnoreCase( TAG_IP4 ) ){
				pc_info.setIpNumbers(3, strNextText );
			}else if( strTagName.equalsIgnoreCase( TAG_PRIORITY ) ){
				try{
					// Non-numeric text leaves the priority unchanged, which is 0 for a new entry.
					pc_info.setPriority( Integer.valueOf( strNextText ) );
				}catch( Exception e){}
			}else if( strTagName.equalsIgnoreCase( TAG_NAME ) ){
				pc_info.setName( strNextText );
			}else if( strTagName.equalsIgnoreCase( TAG_SSID ) ){
				pc_info.setAutoSSID( strNextText );
			}else if( strTagName.equalsIgnoreCase( TAG_WIDGET ) ){
				if( strNextText.compareTo("0") == 0 ){
					pc_info.setIsWidget( false );
				}else{
					pc_info.setIsWidget( true );
				}
			}
		}catch( Exception e ){
		}
	}
	
	//-----------------------------------------------------------------
	//■	XMLデータへのエンコード関連
	public String encode(){
		XmlSerializer serial = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serial.setOutput(writer);
			serial.startDocument("UTF-8", true);		// ( encoding, standalone)
			
			// 項目開始
			serial.startTag( "", TAG_PCS );
			for( PcInfo obj : getPcInfos() ){
				serializePc( serial, obj );
			}
			serial.endTag( "", TAG_PCS );
			serial.endDocument();
			
			return writer.toString();
		} catch (Exception e) {
			// Serializer errors are rethrown unchecked, so save does not return false for them.
			throw new RuntimeException(e);
		}
    }

	//-----------------------------------------------------------------
	//■	個別データ保存関連
	private void serializePc( XmlSerializer serial , PcInfo pc_info ){
		try{
			// Null arguments write nothing; an exception inside is dropped, and encode carries on
			// with the next entry.
			if( serial == null || pc_info == null )	return;

			serial.startTag( "", TAG_PC );
			{
				// 実行用データ
				// 有効フラグ
				serial.startTag( "", TAG_ENABLE );
				if( pc_info.isEnable() ){
					serial.text( "1" );
				}else{
					serial.text( "0" );
				}
				serial.endTag( "", TAG_ENABLE );

				// 自動起動有効フラグ
				serial.startTag( "", TAG_AUTOWAKEUP );
				if( pc_info.isAutoWakeup() ){
					serial.text( "1" );
				}else{
					serial.text( "0" );
				}
				serial.endTag( "", TAG_AUTOWAKEUP );
				
				// MAC(字句解析を決める為 各々作る)
				String[] tag_mac	= new String[]{
											TAG_MAC1, TAG_MAC2, TAG_MAC3,
											TAG_MAC4, TAG_MAC5, TAG_MAC6 };
				// Tags mac1 to mac6 map to array indexes 0 to 5, the same mapping pickupPcData
				// reads back.
				for( int i=0; i<tag_mac.length; i++ ){
					serial.startTag("", tag_mac[i]);
					// String.valueOf on a byte gives signed decimal, so 0xff is written as -1.
					serial.text( String.valueOf( pc_info.getMacNumbers()[i] ) );
					serial.endTag("", tag_mac[i]);
				}
				// IP(字句解析を決める為 各々作る)
				String[] tag_ip		= new String[]{ TAG_IP1, TAG_IP2, TAG_IP3, TAG_IP4 };
				for( int i=0; i<tag_ip.length; i++ ){
					serial.startTag("", tag_ip[i]);
					// IP parts are written as the stored strings, so whatever text was set is what
					// gets saved.
					serial.text( pc_info.getIpNumbers()[i] );
					serial.endTag("", tag_ip[i]);
				}
				// 優先度
				serial.startTag("", TAG_PRIORITY);
				serial.text( String.valueOf( pc_info.getPriority() ) );
				serial.endTag("", TAG_PRIORITY);
				
				// 名前
				serial.startTag("", TAG_NAME);
				serial.text( pc_info.getName() );
				serial.endTag("", TAG_NAME);

				// SSID
				serial.startTag("", TAG_SSID);
				serial.text( pc_info.getSSID() );
				serial.endTag("", TAG_SSID);

				// WIDGET
				serial.startTag("", TAG_WIDGET);
				if( pc_info.isWidget() ){
					serial.text( "1" );
				}else{
					serial.text( "0" );
				}
				serial.endTag("", TAG_WIDGET);
			}

			serial.endTag("", TAG_PC);
		}catch( Exception e ){
			// Nop
		}
	}
}
