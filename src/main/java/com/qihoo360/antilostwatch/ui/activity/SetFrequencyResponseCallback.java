/*
 * Handles the server reply after a frequency change by parsing it into a DeviceEvent. On success,
 * when the user data changed, the activity's user is updated, saved, shown in the switches and
 * announced by broadcasts. Server errors and parse failures are shown only while the app is on
 * top.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;

import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.http.CallbackAdapter;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.protocol.DeviceEvent;

class SetFrequencyResponseCallback extends CallbackAdapter {
	final int frequency;
	final SetFrequencyActivity activity;
	
	SetFrequencyResponseCallback(SetFrequencyActivity setfrequencyactivity,int frequency){
		super();
		activity = setfrequencyactivity;
		this.frequency = frequency;
	}
	
	@Override
	public void onResult(int code, String response) {
		try {
			DeviceEvent deviceEvent = new DeviceEvent();
			JsonParser parser = new JsonParser(deviceEvent, null);
			parser.parseJson(response);
			// A missing or non-integer retcode throws here and falls through to the catch, which
			// shows error -1.
			int retCode = (Integer) deviceEvent.get("retcode");
			if (retCode == 0) {
				// The admin flag is read before hasUserChanged runs, so the comparison further
				// down can detect a change.
				boolean preAdmin = activity.user.isAdmin();
				if (deviceEvent.hasUserChanged(activity.user)) {
					if (activity.user != null && activity.user.isAdmin()) {
						activity.user.setNameMemo(activity.user.getName());
					}
					activity.user.setDeviceOrder(frequency);
					CommonUtils.saveUser(activity.getDbHelper(), activity.user, null);
					// The fields and switches are reset to the stored tick frequency. For example,
					// original 1 and stored 0 set both originalFrequency and selectedFrequency to
					// 0.
					if (activity.isAppOnTop() || activity.originalFrequency != activity.user.getTickFreq()) {
						activity.originalFrequency = activity.user.getTickFreq();
						activity.selectedFrequency = activity.originalFrequency;
						activity.updateSwitches(activity.user.getTickFreq());
					}
					if(activity.user.isAdmin()!=preAdmin){
						try{
							String uid = activity.user.getId();
							// Sent only when the admin flag flipped; it carries the user's id
							// under "uid".
							Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_PUSH_ADMIN_TRANSFER_REFRESH");
							intent.putExtra("uid", uid);
							activity.activity.sendBroadcast(intent);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_REFRESH_USER_DATA");
					activity.activity.sendBroadcast(intent);
				}
			}else{
				int errCode = (Integer)deviceEvent.get("errcode");
				if(activity.isAppOnTop())
				ErrorHelper.showError(activity.activity, errCode);
			}
		}catch(Exception e){
			if(activity.isAppOnTop()) 
				ErrorHelper.showError(activity.activity, -1);
		}
	}
}
