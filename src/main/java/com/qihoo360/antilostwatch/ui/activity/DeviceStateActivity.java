/*
 * Shows the state screen for one device. The uid intent extra selects that user from the local
 * database; without it the current user is used, and a DeviceStateInfoView becomes the main view.
 * If no user is found, it sends ACTION_NOUSER as a local broadcast and finishes.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.view.DeviceStateInfoView;

import java.util.List;

public class DeviceStateActivity extends ScrollerBaseUIActivity {
	
	private User user;
	private DeviceStateInfoView infoView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.device_state_info_title);
		initBackButton();
		
		String uid = getIntent().getStringExtra("uid");
		if(uid != null){
			// Only the first match is used, and an empty result leaves user null.
			List<User> users = getDbHelper().getUserDao().queryForEq("id", uid);
			if(users.size() > 0){
				user = users.get(0);
			}
		}else{
			user = WatchApplication.getCurrentUser(); 
		}
		
		if(user == null){
			Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_NOUSER");
			LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
			finish();
			return;
		}
		infoView = new DeviceStateInfoView(activity);  
    	addMainView(infoView);
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // infoView stays null when onCreate returned early, hence the null checks here and in
        // onPause.
        if(infoView != null){
        	infoView.stopCountdown();
        }
    }

    @Override
    public void onPause() {
    	super.onPause();
    	if(infoView != null){
        	infoView.stopAnimation();
        }
    }

    @Override
    public void onResume() {
    	super.onResume();
    }
}
