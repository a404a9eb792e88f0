/*
 * Open button of the SOS dialog. It stops the alert and, for type 17, marks the push message as
 * read. It then builds a launch parameter for the message's user, makes that user current, and
 * finishes the dialog. If a HomeActivity is at index 0 of the activity stack, it switches that
 * screen's tab and broadcasts a refresh. Finally it launches the app's own package with the
 * parameter.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.AppConstants;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.entryappinternal.LanchParamAbs;
import com.qihoo360.antilostwatch.manager.AppUtils;
import com.qihoo360.antilostwatch.manager.CommonUtils;

class OpenClickListener implements View.OnClickListener {

	final SosDialogActivity activity;
	final int type;
	final int action;
	
	OpenClickListener (SosDialogActivity activity, int type, int action) {
		this.activity = activity;
		this.type = type;
		this.action = action;
	}
	
	@Override
	public void onClick(View v) {
		activity.stopAll();
		if(type==17){			
			try {
            // Looks up the message by id, limited to the types in AppConstants.typeCodesC. If no
            // row matches, queryForFirst returns null and the exception that follows is caught and
            // printed, so nothing is updated.
            PushMessage message = activity.getDbHelper().getPushMessageDao().queryBuilder().where().eq("id", activity.messageId).and()
                    .in("type", AppConstants.typeCodesC).queryForFirst();
            message.setIsread(1);
            activity.getDbHelper().getPushMessageDao().update(message);
        	} catch (Exception e1) {
        		e1.printStackTrace();
        	} 
		}

		LanchParamAbs param = null;
		// Any exception in this block is swallowed, and the listener still finishes and launches
		// with whatever param holds; an unknown user gives a null param.
		try {
			User user = activity.getDbHelper().getUserDao().queryBuilder().where().eq("id", activity.uid).queryForFirst();
			if (user != null) {
				param = CommonUtils.createLaunchParam(user, activity.messageId, type);
							
				if(param != null){
					// Action 5 changes the parameter's launch type to 7; other actions keep the
					// type set by createLaunchParam.
					if(action==5){
						param.setLaunchType(7);
					}	
				}
				// The message's user becomes the current user unless the current user already has
				// the same id.
				User oldUser = WatchApplication.getCurrentUser();
				// 切换用户
				if (oldUser != null && oldUser.getId().equals(activity.uid)) {
					
				} else {
					if (oldUser == null) {
						WatchApplication.setCurrentUser(user);
					} else {
						WatchApplication.setCurrentUser(user);
					}
				}
				
			} else {
				param = null;
			}
			
		} catch (Exception e) {
		}
		// The dialog is finished before the tab switch and launch below.
		activity.finish();
		try {
			if(WatchApplication.getActivityStack()!=null&&WatchApplication.getActivityStack().size()>0&&WatchApplication.getActivityStack().get(0) instanceof HomeActivity){
				// Tab 1 is the default and action 5 selects tab 0. The value is then mapped
				// through swapTabIndexForUser for the current user, and the result is both
				// selected and sent as enter_tab.
				int pos = 1;
				if(action==5){
					pos=0;
				}
				int changePostion = HomeBaseUiActivity.swapTabIndexForUser(WatchApplication.getCurrentUser(), pos);
				((HomeActivity)WatchApplication.getActivityStack().get(0)).selectPage(true, changePostion);
				  Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_REFRESH_USER_DATA");
	              intent.putExtra("change_today", true);
	              intent.putExtra("enter_tab", changePostion);
	              activity.activityContext.sendBroadcast(intent);
			}
			// Runs even when no home activity was found or param is null; any exception here is
			// swallowed.
			AppUtils.launchAppByPackage(activity.activityContext, activity.getPackageName(), param);
		} catch (Exception e) {}
	}
	
}
