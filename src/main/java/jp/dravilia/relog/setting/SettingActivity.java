/*
 * Preference screen built from R.xml.setting_pref. It enables the mute-time entry only while the
 * mute checkbox is checked, and it opens the license view when that entry is clicked. On every
 * pause it starts PcWakeUpService with the setting start code.
 */
package jp.dravilia.relog.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import jp.dravilia.relog.customlibrary.EulaHelper;
import jp.dravilia.relog.customlibrary.view.OriginalPreferenceActivity;
import jp.dravilia.relog.pcautowaker.PcWakeUpService;
import jp.dravilia.relog.pcautowaker.R;

public class SettingActivity extends OriginalPreferenceActivity implements Preference.OnPreferenceClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The XML must be loaded before any findPreference call, including the ones in ViewUpdate.
        addPreferencesFromResource(R.xml.setting_pref);
        Preference pref = findPreference(getString(R.string.m9000_view_license));
        if(pref != null){
        	pref.setOnPreferenceClickListener(this);
        }
	}
	@Override
	protected void onResume() {
		super.onResume();
		ViewUpdate();
	}


	@Override
    protected void onPause() {
		super.onPause();
		// This runs each time the screen leaves the foreground, not only when it is closed, so one
		// visit can start the service several times.
		Intent intent_service = new Intent(this,PcWakeUpService.class);
		intent_service.putExtra(PcWakeUpService.STR_START_CODE,PcWakeUpService.NUM_START_CODE_SETTING);
		startService(intent_service);
	}
	@Override
	protected void updateSettingSummary(SharedPreferences sharedPreferences,
			String key) {
		// Only the mute checkbox affects which entries are enabled, so other keys need no refresh.
		if(key.compareTo(getString(R.string.m8103_mute_enable))==0){
			ViewUpdate();
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if(preference.getKey().compareTo(getString(R.string.m9000_view_license))==0){
			EulaHelper eula = new EulaHelper(this, getString(R.string.app_name));
			eula.showOnlyView();
		}
		// Returning false reports the click as unhandled and leaves the default preference
		// handling in place.
		return false;
	}

	/**
	 * If either preference is missing from the XML, the lookup returns null and the update is
	 * skipped.
	 */
	private void ViewUpdate(){
		CheckBoxPreference mute_enable = (CheckBoxPreference)findPreference(getString(R.string.m8103_mute_enable));
		if(mute_enable!= null){
			Preference pref = findPreference(getString(R.string.m8102_mute_time));
			if(pref!=null){
				pref.setEnabled(mute_enable.isChecked());
			}
		}
	}
}
