/*
 * Edits a range as free text and stores it as one "first,last" string; the static helpers split it
 * back into ints, e.g. " 22, 6" gives 22 and 6.
 */
package jp.dravilia.relog.customlibrary.preference;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

/**
 * 範囲（最初,最後）を "first,last" の文字列で保存するプリファレンス。
 */
public class RangeSelectPreference extends EditTextPreference 
{
	public RangeSelectPreference( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	/** 	"first,last" の first を返す。 */
	public static int getPref2First( String pref )
	{
		return Integer.valueOf( pref.split( "," )[0].trim() );
	}

	/** 	"first,last" の last を返す。 */
	public static int getPref2Last( String pref )
	{
		// A value without a comma throws ArrayIndexOutOfBoundsException here; a non-numeric part
		// throws NumberFormatException in both helpers.
		return Integer.valueOf( pref.split( "," )[1].trim() );
	}
}
