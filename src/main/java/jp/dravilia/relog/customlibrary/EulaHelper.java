/*
 * Shows the licence text in a dialog whose title and message come from string resources, with the
 * app name filled into the message. show() asks only until the user agrees and keeps that answer
 * in default shared preferences; showOnlyView() just displays the text.
 */
package jp.dravilia.relog.customlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

/**
 * 使用許諾（EULA）を表示する。同意はデフォルトのプリファレンスに記録する。
 */
public class EulaHelper 
{
	private Activity _activity;
	private String _appName;

	public EulaHelper( Activity activity, String app_name )
	{
		_activity = activity;
		_appName = app_name;
	}

	/** 	未同意の場合のみ同意/不同意を問う。不同意ならアクティビティを閉じる。 */
	public void show()
	{
		// The key comes from resources, so the check here and the agree button read and write the
		// same entry.
		final String key = _activity.getString( R.string.eula_is_agreed_key );
		if( PreferenceManager.getDefaultSharedPreferences( _activity ).getBoolean( key, false ) ){
			return;
		}
		// Not cancelable, so the back key cannot dismiss it; the user must agree or disagree.
		makeBuilder()
			.setCancelable( false )
			.setPositiveButton( R.string.eula_agree, new DialogInterface.OnClickListener() {
				public void onClick( DialogInterface dialog, int which ) {
					// commit() writes at once, so a relaunch right after sees the flag and skips
					// the dialog.
					PreferenceManager.getDefaultSharedPreferences( _activity ).edit().putBoolean( key, true ).commit();
				}
			})
			.setNegativeButton( R.string.eula_disagree, new DialogInterface.OnClickListener() {
				public void onClick( DialogInterface dialog, int which ) {
					_activity.finish();
				}
			})
			.show();
	}

	/** 	内容の表示のみ（OKだけ）。 */
	public void showOnlyView()
	{
		makeBuilder()
			.setPositiveButton( R.string.eula_ok, null )
			.show();
	}

	private AlertDialog.Builder makeBuilder()
	{
		return new AlertDialog.Builder( _activity )
			.setTitle( R.string.eula_title )
			.setMessage( _activity.getString( R.string.eula_message, _appName ) );
	}
}
