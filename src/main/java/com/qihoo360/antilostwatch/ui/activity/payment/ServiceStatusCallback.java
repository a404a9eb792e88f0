package com.qihoo360.antilostwatch.ui.activity.payment;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.api.listener.EventListener;
import com.qihoo360.antilostwatch.api.result.BaseEvent;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.protocol.DeviceEvent;

/**
 * EventListener that posts each parsed event to fragment.delayHandler through ResponseRunnable.
 * For a DeviceEvent, updateUserFromEvent reads the carried user and loads the stored row with the
 * same id. When hasUserChanged reports a difference, it sets pendingFlag and writes the new values
 * through CommonUtils.updateUser.
 */
class ServiceStatusCallback implements EventListener {
	final PaymentFragment fragment;
	
	ServiceStatusCallback(PaymentFragment fragment) {
		this.fragment = fragment;
	}
	
	void updateUserFromEvent(DeviceEvent dr) {
		try {
			User user = (User) dr.get((String) null);
			if (null != user) {
				MyDBHelper dbHelper = WatchApplication.getPreferences().getDbHelper();
				User dbUser = (User) dbHelper.getUserDao().queryBuilder()
					.where().eq("id", user.getId()).queryForFirst();
				// The flag is set only when a stored row exists and differs. An unknown user is
				// never inserted here.
				if (null != dbUser && dr.hasUserChanged(dbUser)) {
					fragment.pendingFlag.set(true);
					CommonUtils.updateUser(dbHelper, user, dbUser);									
				}
			}
		} catch (Exception e) {
			// Database or cast failures are only logged, and the stored user stays unchanged.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onParsed(final BaseEvent result) {
		fragment.delayHandler.post(new ResponseRunnable(this,result));
	}
}
