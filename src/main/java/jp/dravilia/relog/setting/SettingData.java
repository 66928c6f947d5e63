/*
 * Holds the app settings in fields and fills them from the default SharedPreferences on
 * construction. The numeric values are stored as strings and parsed, and the mute range is a
 * single string split into a start value and a last value. save writes back only the auto-wakeup
 * flag.
 */
package jp.dravilia.relog.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import jp.dravilia.relog.customlibrary.preference.RangeSelectPreference;
import jp.dravilia.relog.pcautowaker.R;

public class SettingData {
	/**
	 * The field defaults match the fallbacks passed to load, so they remain in effect when a key
	 * is absent or the load fails.
	 */
	private boolean _autoWakeup = true;
	private int _timeBeforeExecute = 0;
	private int _timeoutIpGet = 30000;
	private int _muteTimeStart = 23;
	private int _muteTimeLast = 8;
	private boolean _muteTimeEnable = false;
	public SettingData(Context context){
		load(context);
	}

	public void setAutoWakeup(boolean autoWakeup)
	{
		_autoWakeup = autoWakeup;
	}
	public boolean isAutoWakeup(){
		return _autoWakeup;
	}

	public void setTimeBeforeExecute(int time)
	{
		_timeBeforeExecute = time;
	}

	public int getTimeBeforeExecute()
	{
		return _timeBeforeExecute;
	}

	public void setTimeoutIpGet(int timeout)
	{
		_timeoutIpGet = timeout;
	}

	public int getTimeoutIpGet()
	{
		return _timeoutIpGet;
	}

	public void setMuteTimeStart(int time)
	{
		_muteTimeStart = time;
	}

	public int getMuteTimeStart()
	{
		return _muteTimeStart;
	}

	public void setMuteTimeLast(int time)
	{
		_muteTimeLast = time;
	}

	public int getMuteTimeEnd()
	{
		return _muteTimeLast;
	}

	public void setMuteTimeEnable(boolean enable)
	{
		_muteTimeEnable = enable;
	}

	public boolean isMuteTimeEnable()
	{
		return _muteTimeEnable;
	}


	public void load(Context context){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		if (pref != null){
			// Settings are applied in order, and any exception is swallowed. For example, a
			// timeout string of "abc" throws NumberFormatException after auto-wakeup and
			// time-before have been set. The timeout, mute-enable and mute-range fields then keep
			// their previous values.
			try{
				setAutoWakeup(pref.getBoolean(context.getString(R.string.m8000_auto_wakeup), true));
				setTimeBeforeExecute(Integer.valueOf(pref.getString(context.getString(R.string.m8100_time_before_exec), "0")));
				setTimeoutIpGet(Integer.valueOf(pref.getString(context.getString(R.string.m8101_timeout_of_ip_get), "30000")));
				setMuteTimeEnable(pref.getBoolean(context.getString(R.string.m8103_mute_enable), false));
				// The default string holds the same pair as the field defaults, 23 and 8.
				String temp = pref.getString(context.getString(R.string.m8102_mute_time), "23,8");
				setMuteTimeStart(RangeSelectPreference.getPref2First(temp));
				setMuteTimeLast(RangeSelectPreference.getPref2Last(temp));
			}catch(Exception e){
			}
		}
	}

	public void save(Context context){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		if(pref != null){
			// commit() writes synchronously, and its boolean result is ignored.
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(context.getString(R.string.m8000_auto_wakeup), isAutoWakeup());
			editor.commit();
		}
	}
}
