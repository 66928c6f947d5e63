/*
 * Static helpers shared by the app: debug logging behind a switch, dialogs with one button, two
 * buttons or a list, short toasts, a prompt that opens a store page, the external storage path,
 * and UTF-8 file reading and writing in app-private storage or at a full path.
 */
package jp.dravilia.relog.customlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * ダイアログ・トースト・ファイル入出力などの共通処理。
 */
public class Utility 
{
	private static final String STR_LOG_TAG = "PcAutoWaker";
	/**
	 * Starts false, so outputDebugLog prints nothing until setDebug(true) is called.
	 */
	private static boolean _isDebug = false;

	/** 	デバッグログ出力（デバッグ時のみ）。 */
	public static void outputDebugLog( String log )
	{
		if( _isDebug ){
			Log.d( STR_LOG_TAG, log );
		}
	}

	public static void setDebug( boolean debug )
	{
		_isDebug = debug;
	}

	/** 	呼び出したスレッドを指定ミリ秒待たせる。 */
	public static void Sleep( long millis )
	{
		try{
			// An interrupt ends the wait early and returns with no error to the caller.
			Thread.sleep( millis );
		}catch( InterruptedException e ){
		}
	}

	/** 	OKだけのダイアログ。 */
	public static void showDialog( Context context, String title, String message, DialogInterface.OnClickListener ok )
	{
		new AlertDialog.Builder( context )
			.setTitle( title )
			.setMessage( message )
			.setPositiveButton( android.R.string.ok, ok )
			.show();
	}

	/** 	OK/キャンセルのダイアログ。 */
	public static void showDialog( Context context, String title, String message, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel )
	{
		new AlertDialog.Builder( context )
			.setTitle( title )
			.setMessage( message )
			.setPositiveButton( android.R.string.ok, ok )
			.setNegativeButton( android.R.string.cancel, cancel )
			.show();
	}

	/** 	リストから選ぶダイアログ（リスナーには選ばれた位置が渡る）。 */
	public static void showListDialog( Context context, String title, String[] items, DialogInterface.OnClickListener listener )
	{
		new AlertDialog.Builder( context )
			.setTitle( title )
			.setItems( items, listener )
			.show();
	}

	public static void showToast( Context context, String message )
	{
		Toast.makeText( context, message, Toast.LENGTH_SHORT ).show();
	}

	/** 	有料版の機能であることを伝え、有料版のストアページを開けるようにする。 */
	public static void showFreeAppCautionDialog( final Context context, final String package_name )
	{
		showDialog( context
				, context.getString( R.string.utility_attention )
				, context.getString( R.string.utility_please_download )
				, new DialogInterface.OnClickListener() {
					public void onClick( DialogInterface dialog, int which ) {
						context.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + package_name ) ) );
					}
				}
				, null );
	}

	/** 	SDカードのパス（マウントされていなければnull）。 */
	public static String getSdcardPath()
	{
		if( Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() ) ){
			return Environment.getExternalStorageDirectory().getPath();
		}
		return null;
	}

	/** 	ファイルを文字列で読む。contextがあればアプリ専用ファイル、nullならフルパス。読めなければ""。 */
	public static String file2str( Context context, String path )
	{
		try{
			// openFileInput takes a bare name inside the app's files directory, so a path with a
			// separator fails in that mode and the method returns "".
			InputStream in = ( context != null ) ? context.openFileInput( path ) : new FileInputStream( path );
			try{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				// read() returns -1 at the end of the stream, which ends the loop.
				while( ( len = in.read( buf ) ) > 0 ){
					out.write( buf, 0, len );
				}
				// Decoding once, after all bytes are gathered, keeps intact a multi-byte UTF-8
				// character that spans two 4096-byte reads.
				return out.toString( "UTF-8" );
			}finally{
				in.close();
			}
		}catch( Exception e ){
			return "";
		}
	}

	/** 	文字列をファイルに書く。contextがあればアプリ専用ファイル、nullならフルパス。 */
	public static boolean str2file( Context context, String str, String path )
	{
		try{
			// MODE_PRIVATE and FileOutputStream both replace any existing content rather than
			// append.
			OutputStream out = ( context != null ) ? context.openFileOutput( path, Context.MODE_PRIVATE ) : new FileOutputStream( path );
			try{
				out.write( str.getBytes( "UTF-8" ) );
			}finally{
				// close() runs even when write throws; that exception then reaches the catch and
				// the method returns false.
				out.close();
			}
			return true;
		}catch( Exception e ){
			return false;
		}
	}
}
