/*
 * Holds a debug log hook whose body is empty, so every message is discarded.
 */
package jp.dravilia.relog.library;

public class Util 
{
	/** 	デバッグログ出力（何も出力しない）。 */
	public static void outputDebugLog( String log )
	{
	}
}
