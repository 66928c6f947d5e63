/*
 * Binds a list of PcInfo entries to rows of the listview_item_pcinfo layout, reusing recycled row
 * views. For each row, getView shades even rows. It then copies the entry's one-based position,
 * name, MAC, SSID, enable flag and widget flag into the row's views, skipping any view the layout
 * lacks.
 */
package jp.dravilia.relog.pcautowaker.pcinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.dravilia.relog.pcautowaker.R;

//
// クラス名	： PcInfo()を扱うアダプタ
public class PcInfoAdapter extends ArrayAdapter<PcInfo> {
	//-----------------------------------------------------------------
	//■	メンバー変数
	private ArrayList<PcInfo> _items		= null;
	private LayoutInflater _inflater		= null;
	
	//-----------------------------------------------------------------
	//■	constructor(レイアウトまで渡す)
	public PcInfoAdapter( Context context, int arrayid, List<PcInfo> items ) {
		super(context, arrayid, items);
		// Callers must pass an ArrayList or this cast throws ClassCastException; entries are then
		// read from the same list object the base adapter was given.
		_items = (ArrayList<PcInfo>)items;
		_inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}
	
	//-----------------------------------------------------------------
	//■	描画タイミングにViewを作る
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view = convertView;
		
		if (view == null) {
			// A row is inflated without a parent only when no recycled view is passed in;
			// otherwise the values set below overwrite the recycled row's old ones.
			view = _inflater.inflate( R.layout.listview_item_pcinfo, null );
		}
		
		// 行ごとに背景色変更
		RelativeLayout layout = (RelativeLayout)view.findViewById( R.id.PI_Background_Layout );
		if( layout != null ){
			// Even rows (0, 2, 4, ...) get the dark background. Odd rows are set clear, since a
			// recycled row may come from an even one.
			if( pos % 2 != 1 )	layout.setBackgroundColor( 0xff222222 );
			else				layout.setBackgroundColor( 0x00000000 );
		}
		
		// PC情報セット
		PcInfo obj = _items.get( pos );
		if( obj != null ){
			TextView number			= (TextView)view.findViewById( R.id.PI_Number_TextView );
			TextView disp_text_name	= (TextView)view.findViewById( R.id.PI_Name_TextView );
			TextView disp_text_mac	= (TextView)view.findViewById( R.id.PI_Mac_TextView );
			TextView disp_text_ssid	= (TextView)view.findViewById( R.id.PI_SSID_TextView );
			ImageView disp_img		= (ImageView)view.findViewById( R.id.PI_Enable_ImageView );
			TextView disp_dis		= (TextView)view.findViewById( R.id.PI_Enable_TextView );
			ImageView disp_widget_img	= (ImageView)view.findViewById( R.id.PI_Widget_Enable_ImageView );
			
			if( number != null ){
				// Shown one-based, so position 0 shows as 1.
				number.setText( String.valueOf( pos+1 ) );
			}
			
			if( disp_text_name != null ){
				disp_text_name.setText( obj.getName() );
			}

			if( disp_text_mac != null ){
				disp_text_mac.setText( obj.getMac() );
			}

			if( disp_text_ssid != null ){
				disp_text_ssid.setText( obj.getSSID() );
			}
			
			if( disp_img != null ){
				// The indicator drawable and the on/off text both follow isEnable, which after any
				// PcInfo setter call also matches the auto-wakeup flag.
				if( obj.isEnable() ){
					disp_img.setBackgroundResource(  android.R.drawable.button_onoff_indicator_on );
				}else{
					disp_img.setBackgroundResource(  android.R.drawable.button_onoff_indicator_off );
				}
			}
			if( disp_dis != null ){
				if( obj.isEnable() ){
					disp_dis.setText( R.string.m0104_on );
				}else{
					disp_dis.setText( R.string.m0105_off );
				}
			}
			
			if( disp_widget_img != null ){
				// The widget icon follows the widget flag, independent of isEnable.
				if( obj.isWidget() ){
					disp_widget_img.setBackgroundResource(  android.R.drawable.button_onoff_indicator_on );
				}else{
					disp_widget_img.setBackgroundResource(  android.R.drawable.button_onoff_indicator_off );
				}
			}
		}
		return view;
	}
}
