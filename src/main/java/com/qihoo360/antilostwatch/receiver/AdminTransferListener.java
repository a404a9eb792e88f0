/*
 * Silent version of the admin-transfer lookup callback: it updates state and broadcasts a refresh
 * but never shows a dialog or notification. On success, the fetched user replaces the current user
 * when the ids match, and a refresh is posted to the receiver's handler. On failure, the MD5 of
 * the uid is saved, the local user is marked admin and saved, and the current user is replaced
 * only when the app is active and that user is current.
 */
package com.qihoo360.antilostwatch.receiver;

import android.content.Context;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.Md5Util;
import com.qihoo360.antilostwatch.manager.SettingsStore;

class AdminTransferListener implements UserCallback {

        final AddWatchSuccessReceiver receiver;
        final String uid;
        final Context context;

        AdminTransferListener(AddWatchSuccessReceiver receiver, String uid, Context context) {
            this.receiver = receiver;
            this.uid = uid;
            this.context = context;
        }

        /**
         * Nothing is posted unless the current user's id equals this listener's uid.
         */
        @Override
        public void onSuccess(User user) {
            User mUser = WatchApplication.getCurrentUser();
            if (mUser != null && mUser.getId().equals(uid)) {
                WatchApplication.setCurrentUser(user);
                receiver.handler.post(new AdminTransferRefreshTask(this));
            }
        }

        /**
         * The parameter uid hides the field, so every use below refers to the value passed in.
         */
        @Override
        public void onFailure(String uid) {
            SettingsStore sto = SettingsStore.getInstance(context);

            sto.setPushAddUserId(Md5Util.md5(uid));

            User u = receiver.queryUser(context, uid);
            if (u != null) {
                u.setAdmin(true);
                CommonUtils.saveUser(receiver.getDbHelper(context), u, null);
                // When the app is inactive, the database change is kept but the in-memory current
                // user and the broadcast are skipped.
                if (CommonUtils.isAppActive(context)) {
            		User mUser = WatchApplication.getCurrentUser();
            		if (mUser != null && mUser.getId().equals(uid)) {
            			WatchApplication.setCurrentUser(u);
                        receiver.handler.post(new AdminTransferStringRefreshTask(this, uid));
            		}
                }
            }
        }
    }
