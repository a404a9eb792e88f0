/*
 * Handles the server reply to a tick-frequency update for one user. On retcode 0 it saves the new
 * frequency, refreshes the current-user copy when the ids match, and broadcasts a user-data
 * refresh. A nonzero retcode shows the server's errcode, and any exception shows a network-retry
 * toast.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.CallbackAdapter;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.ToastUtil;

import org.json.JSONObject;

class SetFrequencyUpdateCallback extends CallbackAdapter {

	private User user = null;
	private int frequency = 0;
	final SetFrequencyActivity activity;
	
	SetFrequencyUpdateCallback(SetFrequencyActivity setfrequencyactivity,User user,int frequency){
		super();
		activity = setfrequencyactivity;
		this.user = user;
		this.frequency = frequency;
	}
	
	@Override
    public void onResult(int code, String response) {
		try{
			JSONObject baseJsn = new JSONObject(response);
			int retCode = baseJsn.getInt("retcode");
			if (retCode == 0) {
				user.setTickFreq(frequency);
				CommonUtils.saveUser(activity.getDbHelper(),
						user, null);
				// The current user is replaced only when its id equals the updated user's id, so a
				// change to another user leaves it alone.
				if (WatchApplication.getCurrentUser().getId()
						.equals(user.getId())) {
					WatchApplication
							.setCurrentUser(user);
				}
				Intent it = new Intent(
						"com.qihoo360.antilostwatch.elder.ACTION_REFRESH_USER_DATA");
				activity.activity.sendBroadcast(it);
			}else {
				int errCode = baseJsn.getInt("errcode");
				ErrorHelper.showError(activity.activity, errCode);
			}
		}catch(Exception e){
			// JSON errors such as a missing retcode or errcode end up here too.
			e.printStackTrace();
			ToastUtil.showToastById(activity.activity, R.string.network_error_retry);
		}
	}
}
