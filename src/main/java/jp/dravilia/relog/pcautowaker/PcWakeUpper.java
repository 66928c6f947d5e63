/*
 * Runs the main screen, which lists the stored PC entries and lets the user wake, toggle, edit,
 * delete, back up and restore them. A single PcInfoManager, created and loaded lazily by
 * getPcInfoManager, holds the list that the adapter shows and that every action changes. Each
 * change is saved through the manager, and then the rows are redrawn or the adapter is rebound.
 * Changes to settings and to the widget are passed on by starting PcWakeUpService with a start
 * code. Waking one entry runs SendTask, which reports back through the listener callbacks here,
 * while wake-all is handed to the service.
 */
package jp.dravilia.relog.pcautowaker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import jp.dravilia.relog.customlibrary.EulaHelper;
import jp.dravilia.relog.customlibrary.Utility;
import jp.dravilia.relog.pcautowaker.pcinfo.PcInfo;
import jp.dravilia.relog.pcautowaker.pcinfo.PcInfoAdapter;
import jp.dravilia.relog.pcautowaker.pcinfo.PcInfoManager;
import jp.dravilia.relog.pcautowaker.task.SendTask;
import jp.dravilia.relog.setting.SettingActivity;
import jp.dravilia.relog.setting.SettingData;

public class PcWakeUpper
	extends Activity
	implements
		SendTask.onSendTaskListner,
		android.widget.CompoundButton.OnCheckedChangeListener,
		android.widget.AdapterView.OnItemClickListener
{
	/**
	 * Compared with getPackageName() in onCreate to decide _isFree, and passed to the caution
	 * dialog shown for paid-only features.
	 */
	public static final String STR_PAYMENT_APP_PACKAGENAME	= "jp.dravilia.relog.pcautowakerplus";
	/**
	 * Joined after the SD card path and before the PcInfoManager file name to form the backup file
	 * location.
	 */
	public static final String STR_PCINFO_BACKUP_FOLDER	= "/pcautowaker/.backup/";
	/**
	 * Intent extra read by the register screen; NUM_REGISTER_INDEX_NEW (-1) asks for a new entry
	 * instead of editing an existing index.
	 */
	public static final String KEY_REGISTER_INDEX 			= "register_index";
	public static final int NUM_REGISTER_INDEX_NEW			= -1;

	private PcInfoManager		_pcInfoManager = null;
	private SettingData			_settingData = null;
	/**
	 * Starts true, and onCreate sets it false only when running under the paid package name. While
	 * it is true, widget toggling and backup/restore show the caution dialog instead.
	 */
	private boolean				_isFree = true;
	
	/**
	 * Creates the manager on first use and loads the stored entries once, so every later call
	 * works on the same list instance.
	 */
	public PcInfoManager getPcInfoManager(){
		if(_pcInfoManager == null){
			_pcInfoManager = new PcInfoManager(this);
			_pcInfoManager.load();
		}
		return _pcInfoManager;
	}
	public SettingData getSettingData(){
		if(_settingData == null)
			_settingData = new SettingData(this);
		return _settingData;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        if(getPackageName().compareTo(STR_PAYMENT_APP_PACKAGENAME) == 0)
        	_isFree = false;
        else
        	_isFree = true;
        
        EulaHelper eula = new EulaHelper(this, getString(R.string.app_name));
        eula.show();
        
        CheckBox check = (CheckBox)findViewById(R.id.AutoWakeupEnable_CheckBox);
        if(check != null)
        	check.setOnCheckedChangeListener(this);
        
        ListView list = (ListView)findViewById(R.id.PcInfos_ListView);
    	if(list != null)
    		list.setOnItemClickListener(this);
    }
    
    @Override
	public void onResume() {
		super.onResume();

    	// Reloading here picks up entries added or edited in the register screen, which is started
    	// for a result.
    	reloadList();
    	
        CheckBox check = (CheckBox)findViewById(R.id.AutoWakeupEnable_CheckBox);
        if(check != null)
        	check.setChecked(getSettingData().isAutoWakeup());
	}
    
	@Override
	public void onPause() {
		super.onPause();
	}

	
	
	
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	int id = item.getItemId();
        // Each menu item returns true, and ids not matched here also return true without doing
        // anything.
        switch (id) {
	        case R.id.Setting_Item:
		        {
		    		Intent intent = new Intent(this, SettingActivity.class);
		            startActivityForResult(intent, 0);
		            break;
		        }
	        case R.id.DataManage_Item:
	        	dataManage();
	        	break;
        }
        return true;
    }

    public void onWakeAllClick(View view){
    	Utility.showDialog(this, 
    			getString(R.string.m0102_wake_all), getString(R.string.m0107_do_you_start), 
    	        new DialogInterface.OnClickListener() {
    		        public void onClick(DialogInterface dialog, int which) {            	
    		        	// Wake-all does not run SendTask here; it is delegated to the service with
    		        	// the all-send start code.
    		        	Intent intent_service = new Intent(PcWakeUpper.this, PcWakeUpService.class);
    		        	intent_service.putExtra(PcWakeUpService.STR_START_CODE, PcWakeUpService.NUM_START_CODE_ALL_SEND);
    		        	startService(intent_service);
    		        } 
    		    },
    	        new DialogInterface.OnClickListener() {
    		        public void onClick(DialogInterface dialog, int which) {            	
    		        } 
    		    });
    }
    public void onAddClick(View view){
    	// When the manager reports it is full, shows a toast with getMaxSize() formatted into it
    	// instead of opening the register screen.
    	if(getPcInfoManager().isItemsMax())
    		Utility.showToast(this, String.format(getString(R.string.m0106_regist_max),getPcInfoManager().getMaxSize()));
    	else
    		openRegisterActivity(NUM_REGISTER_INDEX_NEW);
    }
    

    @Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Saves the new state before starting the service, so the stored value is current when the
		// setting start code arrives.
		getSettingData().setAutoWakeup(isChecked);
		getSettingData().save(this);
    	Intent intent_service = new Intent(this, PcWakeUpService.class);
    	intent_service.putExtra(PcWakeUpService.STR_START_CODE, PcWakeUpService.NUM_START_CODE_SETTING);
    	startService(intent_service);
	}
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Copied to a final local so the anonymous dialog listener can read it.
		final int select_position = position;
		
		// Clicks on positions at or beyond the manager's size are ignored.
		if(getPcInfoManager().size() > position){
			final PcInfo info = getPcInfoManager().getPcInfos().get(position);
			String[] items = {	getString(R.string.m0180_wake),  
								getString(R.string.m0181_auto_manual), 
								getString(R.string.m0182_edit), 
								getString(R.string.m0183_delete), 
								getString(R.string.m0186_set_clear_widget)};
			Utility.showListDialog(this, info.getName(), items, 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which is the index into items, so these cases must follow the array
							// order; for example, tapping the fourth entry gives 3 and opens the
							// delete confirmation.
							switch (which) {
							case 0:
								WakeUpPc(info);
								break;
							case 1:
								toggleEnable(info);
								break;
							case 2:
								openRegisterActivity(select_position);
								break;
							case 3:
								removePcInfo(select_position);
								break;
							case 4:
								if(_isFree)
									Utility.showFreeAppCautionDialog(PcWakeUpper.this, STR_PAYMENT_APP_PACKAGENAME);
								else
									toggleWidgetEnable(info);
								break;
							default:
								break;
							}
						}
					});

		}
	}


	@Override
	public void onPreExecute() {}
	@Override
	public void onProgressUpdate(int i) {}
	@Override
	public void onPostExecute(boolean result) {
		// Only the post-execute callback acts. It shows the transmitted message when the SendTask
		// started by WakeUpPc finishes.
		Utility.showToast(this, getString(R.string.m0109_transmitted));
	}

    /**
     * Sends to one entry asynchronously, using the IP lookup timeout from settings, with this
     * activity receiving the task callbacks.
     */
    public void WakeUpPc(PcInfo info){
		if(info == null)
			return;
		SendTask task = new SendTask(this);
		task.setParentListener(this);
		task.setPcInfo(info);
		task.setTimeoutOfIpGet(getSettingData().getTimeoutIpGet());
		task.execute(true);
    }
  
    
    public void reloadList(){
        // Clears the in-memory entries and loads them again from storage, then rebinds a fresh
        // adapter over them.
        getPcInfoManager().clear();
        getPcInfoManager().load();
        
        setListAdapter();
    }
    public void setListAdapter(){
			ListView list = (ListView)findViewById(R.id.PcInfos_ListView);
			if(list != null){
				PcInfoAdapter adapter = new PcInfoAdapter(this, R.layout.listview_item_pcinfo, getPcInfoManager().getPcInfos());
				list.setAdapter(adapter);
			}
    	
    		TextView text = (TextView)findViewById(R.id.NonePcInfo_TextView);
    		if(text != null){
    			// The empty-state text is visible only when the manager holds no entries.
    			if(0 < getPcInfoManager().size())
    				text.setVisibility(View.INVISIBLE);
    			else
    				text.setVisibility(View.VISIBLE);
    		}
    }
    
    /**
     * Only redraws the existing rows, which fits the in-place toggles below. Removal and restore
     * rebind through reloadList or setListAdapter instead.
     */
    public void invalidateList(){
		ListView list = (ListView)findViewById(R.id.PcInfos_ListView);
		if(list != null)
			list.invalidateViews();
    }
    
    public void toggleEnable(PcInfo info){
    	if(info == null) return;
    	
    	// Flips the flag on the shared entry object, then saves the whole list and redraws so the
    	// row shows the new state.
    	info.setEnable(!info.isEnable());
    	
		getPcInfoManager().save();
		
		invalidateList();
    }
    public void toggleWidgetEnable(PcInfo info){
    	if(info == null) return;
    	
    	info.setIsWidget(!info.isWidget());
    	
		getPcInfoManager().save();
		
		invalidateList();
		
		// Widget flag changes are also sent to the service with the widget setting start code.
		updateWidgetSetting();
    }
    
	public void openRegisterActivity(int index){
    	Intent intent = new Intent(this, RegisterAcitivity.class);
    	// Indexes from -1 up to size-1 pass through unchanged, and anything else becomes -1. With
    	// 3 entries, index 2 edits the third entry, while index 5 opens a new one.
    	if(NUM_REGISTER_INDEX_NEW <= index && getPcInfoManager().size() > index)
    		intent.putExtra(KEY_REGISTER_INDEX, index);
    	else
    		intent.putExtra(KEY_REGISTER_INDEX, NUM_REGISTER_INDEX_NEW);
        startActivityForResult(intent, 0);
    }
	
	public void removePcInfo(int index){
		// Copied to a final local for use inside the confirmation listener.
		final int index_item = index;
		{
			Utility.showDialog(
					this, 
					getPcInfoManager().getPcInfos().get(index).getName(),
					getString(R.string.m0108_do_you_delete),
					new DialogInterface.OnClickListener () {			
		    	    	@Override
		    	    	public void onClick(DialogInterface dialog, int which) {
		    	    		// Removal, save and reload run only after the user confirms in the
		    	    		// dialog.
		    	    		getPcInfoManager().remove(index_item);
		    	    		getPcInfoManager().save();
		    	            reloadList();
		    	    	} 
			        });
		}
	}
	
	
	public void updateWidgetSetting(){
		Intent intent_service = new Intent(this, PcWakeUpService.class);
		intent_service.putExtra(PcWakeUpService.STR_START_CODE, PcWakeUpService.NUM_START_CODE_WIDGET_SETTING);
		startService(intent_service);
	}
  
	
	public void dataManage(){
    	String[] items = {	getString(R.string.m0171_backup), 
    						getString(R.string.m0172_restore)};
    	Utility.showListDialog(this, getString(R.string.m0173_data_manage), items, 
    			new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// In the free package, both choices show the caution dialog instead of
						// backing up or restoring.
						if(_isFree)
							Utility.showFreeAppCautionDialog(PcWakeUpper.this, STR_PAYMENT_APP_PACKAGENAME);
						else {
							switch (which) {
							case 0:
								backupRegsitInformation();
								break;
							case 1:
								restoreRegsitInformation();
								break;
							default:
								break;
							}
						}
					}
				});
	}

    public void backupRegsitInformation() {
    	Utility.showDialog(
    			this, 
    			getString(R.string.m0171_backup),
    			getString(R.string.m0110_backup),
    			new DialogInterface.OnClickListener () {			
	    	    	@Override
	    	    	public void onClick(DialogInterface dialog, int which) {
	    	    		informationBackupRestore(true);
	    	    	} 
                },
    			new DialogInterface.OnClickListener () {			
	    	    	@Override
	    	    	public void onClick(DialogInterface dialog, int which) {
	    	    	} 
                });

    	
    }
    
    public void restoreRegsitInformation() {
    	Utility.showDialog(
    			this, 
    			getString(R.string.m0172_restore),
    			getString(R.string.m0112_restore),
    			new DialogInterface.OnClickListener () {			
	    	    	@Override
	    	    	public void onClick(DialogInterface dialog, int which) {
	    	    		informationBackupRestore(false);
	    	    	} 
                },
    			new DialogInterface.OnClickListener () {			
	    	    	@Override
	    	    	public void onClick(DialogInterface dialog, int which) {
	    	    	} 
                });
    }
		
    public void informationBackupRestore(boolean isbackup) {
    	
    	String sd_path = Utility.getSdcardPath();
		
    	if(sd_path == null){
    		Utility.showToast(this, getString(R.string.m0115_not_found_microSD));
    	}else{
    		// For example, an SD path of /sdcard gives /sdcard/pcautowaker/.backup/ followed by
    		// the manager's file name.
    		final String path = sd_path+STR_PCINFO_BACKUP_FOLDER+PcInfoManager.STR_PCINFO_FILE_NAME;
    		
    		File file = new File(path);
    		if(isbackup){
    			// With no entries, backup stops at this message and writes nothing.
    			if(getPcInfoManager().size() == 0){
    				Utility.showToast(this, getString(R.string.m0117_dont_have_info));
    			}else if(file.exists()== false){
    				// Creates the backup folder chain before the first write to that path.
    				file.getParentFile().mkdirs();
    				if(getPcInfoManager().save(null, path)){
    					Utility.showToast(this, getString(R.string.m0113_success));
    				}else
    					Utility.showToast(this, getString(R.string.m0114_fail));
    			}else{
    				// An existing backup file is overwritten only after the user confirms.
    				Utility.showDialog(
    						this,
    						getString(R.string.m0171_backup),
    						getString(R.string.m0111_backup_overwrite),
    						new DialogInterface.OnClickListener () {
								@Override
								public void onClick(DialogInterface dialog, int which) {
					    			if(getPcInfoManager().save(null, path)){
					    				Utility.showToast(PcWakeUpper.this, getString(R.string.m0113_success));
					    			}else
					    				Utility.showToast(PcWakeUpper.this, getString(R.string.m0114_fail));
								}
    		                },
    						new DialogInterface.OnClickListener () {			
	    	    		    	    @Override
	    	    		    	    public void onClick(DialogInterface dialog, int which) {}});
    			}
    		}else{
    			if(file.exists()){
    				// Reads the backup file into the manager, then saves it to the manager's
    				// default storage so the restored list is kept.
    				if(getPcInfoManager().load(null, path) == false){
    					Utility.showToast(this, getString(R.string.m0114_fail));
    				}else{
    					if(getPcInfoManager().save() == false)
    						Utility.showToast(this, getString(R.string.m0114_fail));
    					else
    						Utility.showToast(this, getString(R.string.m0113_success));
    				}
    				// Rebinds the list after any load attempt, whether it succeeded or failed.
    				setListAdapter();
    			}else{
					Utility.showToast(this, getString(R.string.m0116_not_found_backup));
				}
    		}
    	}
    }
}
