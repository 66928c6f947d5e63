/*
 * Base for settings screens that refresh a setting's summary when its value changes: while resumed
 * it listens to the preference screen's shared preferences and forwards each change, with its key,
 * to the subclass.
 */
package jp.dravilia.relog.customlibrary.view;

import android.content.SharedPreferences;
import android.preference.PreferenceActivity;

/**
 * 表示中に設定が変わると updateSettingSummary を呼ぶ PreferenceActivity。
 */
public abstract class OriginalPreferenceActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener 
{
	@Override
	protected void onResume()
	{
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener( this );
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Removing in onPause pairs with adding in onResume, so changes made while another screen
		// is in front do not reach updateSettingSummary.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener( this );
	}

	@Override
	public void onSharedPreferenceChanged( SharedPreferences sharedPreferences, String key )
	{
		updateSettingSummary( sharedPreferences, key );
	}

	/** 	設定が変わった項目の表示を更新する。 */
	protected abstract void updateSettingSummary( SharedPreferences sharedPreferences, String key );
}
