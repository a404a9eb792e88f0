/*
 * Handles the result of a user lookup after a push reports that admin rights moved, and tells the
 * person either in the app or by a notification. On success, the fetched user replaces the current
 * user when the ids match, and a refresh broadcast is posted. On failure, the MD5 of the uid is
 * saved to settings, the locally stored user is marked admin and saved, and the same message is
 * shown. Dialogs and broadcasts are posted to the receiver's handler. When the app isn't active, a
 * notification with id 2001 carries an open-app intent whose launch params hold the uid.
 */
package com.qihoo360.antilostwatch.receiver;

import android.content.Context;
import android.content.Intent;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.entryappinternal.LanchParamAbs;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.Md5Util;
import com.qihoo360.antilostwatch.manager.SettingsStore;

class AdminTransferCallback implements UserCallback {

        final AddWatchSuccessReceiver receiver;
        final String uid;
        final Context context;

        AdminTransferCallback(AddWatchSuccessReceiver receiver, String uid, Context context) {
            this.receiver = receiver;
            this.uid = uid;
            this.context = context;
        }

        /**
         * The fetched user is used both as the new current user and as the source of the name in
         * the message.
         */
        @Override
        public void onSuccess(User user) {
            User mUser = WatchApplication.getCurrentUser();
            // Only the current user whose id equals this callback's uid is swapped; any other
            // current user is left untouched.
            if (mUser != null && mUser.getId().equals(uid)) {
                WatchApplication.setCurrentUser(user);
                receiver.handler.post(new AdminTransferBroadcastTask(this));
            }

            // The message is the shared admin-change string, formatted with the fetched user's
            // name memo.
            String usersSb = context.getString(R.string.whitelist_change_admin_dialog_content_push, user.getNameMemo());
            // Active app: show the message in a dialog through the handler. Otherwise, fall back
            // to a system notification that opens the app.
            if (CommonUtils.isAppActive(context)) {
                receiver.handler.post(new AdminPushNoticeTask(this, usersSb));
            } else {
                Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_OPEN_APP");
                // An exception while building the launch params is swallowed, so the notification
                // is still shown, possibly without the params_key extra.
                try {
                    LanchParamAbs entity = new LanchParamAbs();
                    entity.setLaunchType(3);
                    entity.putParam("uid", uid);
                    intent.putExtra("params_key", entity);
                } catch (Exception e) {
                }
                // Both branches of this class pass notification id 2001 and the same open-app
                // action.
                receiver.showNotification(context, 2001, usersSb, intent);
            }
        }

        /**
         * The parameter uid hides the field of the same name, so every use below refers to the
         * value passed in, which may differ from the uid this callback was built with.
         */
        @Override
        public void onFailure(String uid) {
            SettingsStore sto = SettingsStore.getInstance(context);

            // The MD5 of the failed uid is recorded in settings before the code falls back to the
            // locally stored copy of the user.
            sto.setPushAddUserId(Md5Util.md5(uid));

            User u = receiver.queryUser(context, uid);
            // If no local user exists for the uid, the method ends here: no database write, no
            // dialog and no notification.
            if (u != null) {
                u.setAdmin(true);
                // The local copy is flagged admin and written back through the receiver's database
                // helper.
                CommonUtils.saveUser(receiver.getDbHelper(context), u, null);

                String sb = context.getString(R.string.whitelist_change_admin_dialog_content_push, u.getNameMemo());
                if (CommonUtils.isAppActive(context)) {
                    // Unlike onSuccess, the dialog is posted before the current-user check, and
                    // the refresh broadcast carries the uid that was passed in.
                    receiver.handler.post(new AdminPushDialogTask(this, sb));
               		User mUser = WatchApplication.getCurrentUser();
            		if (mUser != null && mUser.getId().equals(uid)) {
            			WatchApplication.setCurrentUser(u);
                        receiver.handler.post(new AdminTransferUidBroadcastTask(this, uid));
            		}
                } else {
                    // In the inactive-app branch the in-memory current user is not replaced; only
                    // the saved record and the notification change.
                    Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_OPEN_APP");
                    try {
                        LanchParamAbs entity = new LanchParamAbs();
                        entity.setLaunchType(3);
                        entity.putParam("uid", uid);
                        intent.putExtra("params_key", entity);
                    } catch (Exception e) {
                    }
                    receiver.showNotification(context, 2001, sb, intent);
                }
            }
        }
    }
