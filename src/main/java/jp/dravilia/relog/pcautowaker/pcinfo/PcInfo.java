/*
 * Holds one PC entry: a display name, a six-byte MAC, a four-part IP kept as strings, a priority,
 * an SSID and enable, auto-wakeup and widget flags. The MAC and IP setters take one part at a time
 * by index, ignoring bad indexes or unparseable text, and getMac and getIp join the parts into
 * display strings. The enable and auto-wakeup setters each write both flags, so after either call
 * the two match.
 */
package jp.dravilia.relog.pcautowaker.pcinfo;

//
// クラス名	：　PC情報を扱うクラス
// クラス説明	：　PCのMAC、IP番号の値を扱うクラス(Setが正しい場合はGetの情報も取得できる)
public class PcInfo {
	//-----------------------------------------------------------------
	//■	クラス変数
	// MACアドレスの項目数
	public static final int		NUM_MAC_PARAM_COUNT		= 6;

	//-----------------------------------------------------------------
	//■	メンバー変数
	private boolean				_enable;
	private String 				_name;
	private byte[]				_macNumbers;
	private String[]			_ipNumbers;
	private int					_priority;
	private boolean				_isAutoWakeup;
	private String				_autoSSID;
	private boolean				_isWidget;
	
	//-----------------------------------------------------------------
	//■	constructor
	public PcInfo(){
		_enable						= true;
		_name						= "";
		// All six bytes start at zero, so getMac gives 00-00-00-00-00-00 until parts are set.
		_macNumbers					= new byte[NUM_MAC_PARAM_COUNT];
		_ipNumbers					= new String[]{"0","0","0","0"};
		_priority					= 0;
		_isAutoWakeup				= false;
		_autoSSID					= "";
		_isWidget					= false;
	}

	//-----------------------------------------------------------------
	//■	有効/無効
	public void setEnable( boolean enable_sw ){
		// Writes the auto-wakeup flag too; together with setIsAutoWakeup, whichever setter ran
		// last decides both flags.
		_isAutoWakeup	= enable_sw;
		_enable			= enable_sw;
	}
	public boolean isEnable(){
		return _enable;
	}
	
	//-----------------------------------------------------------------
	//■	名前
	public void setName( String name ){
		_name = name;
	}
	public String getName(){
		return _name;
	}
	
	//-----------------------------------------------------------------
	//■	MACアドレス
	
	// MACアドレス(Byte配列)取得
	public byte[] getMacNumbers(){
		// Returns the live array, so writes by the caller change this entry.
		return _macNumbers;
	}
	
	// MACアドレス(String)取得
	public String getMac(){
		// %02x on a byte prints its unsigned value, so a stored -85 shows as ab.
		return String.format("%02x-%02x-%02x-%02x-%02x-%02x", 
				_macNumbers[0], _macNumbers[1], _macNumbers[2], _macNumbers[3], _macNumbers[4], _macNumbers[5] );
	}

	// 数値入力(インデックスベース[第2は16進数])
	public void setMacNumbers( int index, String number16 ){
		// indexチェック
		if( index < 0 || index > NUM_MAC_PARAM_COUNT-1 ){
			return;
		}
		// 16進数をByte値に変換
		try{
			// Integer.decode reads decimal, 0x or # hex and leading-zero octal. Unparseable text
			// or null lands in the catch, and the byte keeps its old value. Only the low 8 bits
			// are kept, so "0x1ff" (511) stores 0xff.
			int number10 = Integer.decode( number16 );
			_macNumbers[index] = (byte)number10;
		}catch( Exception e ){
			// デコード失敗(16進数以外が入力された)
		}
	}
	
	//-----------------------------------------------------------------
	//■	IPアドレス
	// IPアドレス(String配列)取得
	public String[] getIpNumbers(){
		return _ipNumbers;
	}
	// IPアドレス(String)を取得
	public String getIp(){
		// For parts {"192","168","0","10"} this gives 192.168.0.10.
		return _ipNumbers[0] + "." + _ipNumbers[1] + "." + _ipNumbers[2] + "." + _ipNumbers[3];
	}

	// IPアドレス入力(インデックスベース)
	public void setIpNumbers( int index, String number10 ){
		// indexチェック
		if( index < 0 || index > 3 ){
			return;
		}
		// セット
		try{
			// The text is stored as given, without range or digit checks.
			_ipNumbers[index] = number10;
		}catch( Exception e ){
			// セット失敗
		}
	}

	//-----------------------------------------------------------------
	//■	優先順位
	public void setPriority( int priority ){
		_priority = priority;
	}
	public int getPriority(){
		return _priority;
	}

	//-----------------------------------------------------------------
	//■	自動起動するSSID
	public void setAutoSSID( String ssid ){
		_autoSSID = ssid;
	}
	public String getSSID(){
		return _autoSSID;
	}
	
	//-----------------------------------------------------------------
	//■	自動起動
	public void setIsAutoWakeup( boolean enable_sw ){
		_enable			= enable_sw;
		_isAutoWakeup	= enable_sw;
	}
	public boolean isAutoWakeup(){
		return _isAutoWakeup;
	}
	
	
	//-----------------------------------------------------------------
	//■	ウィジェット用フラグ
	public void setIsWidget( boolean enable_sw ){
		_isWidget = enable_sw;
	}
	public boolean isWidget(){
		return _isWidget;
	}
}
