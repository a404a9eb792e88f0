/*
 * Turns watch-binding and watch-contact events, delivered as broadcast actions, into database
 * updates, background user syncs, dialogs and status-bar notifications. onReceive creates the
 * shared Handler on first use and sends each action to one on* method. Those methods either act at
 * once on the locally stored User, or start a sync thread whose callback carries the work on; UI
 * work and list refreshes are posted to the Handler. When CommonUtils.isForeground reports false,
 * a notification is shown whose tap broadcasts ACTION_OPEN_APP back to this receiver, which then
 * launches the app with the saved launch parameters.
 */
package com.qihoo360.antilostwatch.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.PushMsgWatchContact;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.entryappinternal.LanchParamAbs;
import com.qihoo360.antilostwatch.manager.AppUtils;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.manager.UserSyncHelper;
import com.qihoo360.antilostwatch.service.BluetoothLeService;
import com.qihoo360.antilostwatch.service.ShortCutSerivce;
import com.qihoo360.antilostwatch.ui.activity.CustomDialogActivity;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;

public class AddWatchSuccessReceiver extends BroadcastReceiver {

    /**
     * Created lazily in onReceive on the thread that runs it. Every method that posts work
     * (notifyAddSuccess, refreshUserList, onDeviceDeleted, onSimCardChanged, onAddDeviceRequest)
     * needs it set first, so those must run after onReceive has been entered on this instance.
     */
    Handler handler;

    /**
     * Each call asks OpenHelperManager for the MyDBHelper bound to the application context rather
     * than the receiver's context; callers use it per query and this class never releases it.
     */
    final MyDBHelper getDbHelper(Context context) {
        return (MyDBHelper) OpenHelperManager.getHelper(
                context.getApplicationContext(), MyDBHelper.class);
    }

    /**
     * Posts a status-bar notification under id notifi, so a later call with the same id replaces
     * it. Tapping it sends the given intent as a broadcast, or an empty Intent when intent is
     * null. Every caller in this class passes 2001 and an ACTION_OPEN_APP intent, which onReceive
     * turns into an app launch.
     */
    void showNotification(Context context, int notifi, String message,
            Intent intent) {
        Notification notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Default sound is added only when CommonUtils.isSilent() returns false; otherwise the
        // notification is posted silently.
        if (!CommonUtils.isSilent()) {
            notification.defaults = Notification.DEFAULT_SOUND;
        }
        notification.when = System.currentTimeMillis();
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The request code equals the notification id and FLAG_UPDATE_CURRENT is set, so a pending
        // intent already held for that code keeps its identity but has its extras replaced by this
        // intent's, and the newest launch parameters win.
        PendingIntent pendingIntent = PendingIntent
                .getBroadcast(
                        context,
                        notifi,
                        intent != null ? intent : new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context,
                context.getText(R.string.app_name), message, pendingIntent);
        nm.notify(notifi, notification);
    }

    /**
     * Saves the user's QR code, then picks the message: admins get a fixed text, others a text
     * formatted with the user's name memo. In the foreground the message goes to an AdminCheckTask
     * on the handler; otherwise notification 2001 is posted, whose tap reopens the app with launch
     * type 3 and the user's id as "uid".
     */
    void notifyAddSuccess(Context context, User user) {

        CommonUtils.saveQrcode(context, user.getQrcode());
        final String notifyMessage;

        if (user.isAdmin()) {
            notifyMessage = context
                    .getString(R.string.add_watch_push_text_add_success_admin);
        } else {
            notifyMessage = context.getString(
                    R.string.add_watch_push_text_add_success,
                    user.getNameMemo());
        }

        if (CommonUtils.isForeground(context)) {
            handler.post(new AdminCheckTask(this, user, context, notifyMessage));
        } else {
            Intent openAppIntent = new Intent(
                    "com.qihoo360.antilostwatch.elder.ACTION_OPEN_APP");
            // If building or attaching the launch parameters throws, the exception is dropped and
            // the notification still goes out, just without "params_key".
            try {
                LanchParamAbs lanchParam = new LanchParamAbs();
                lanchParam.setLaunchType(3);
                lanchParam.putParam("uid", user.getId());
                openAppIntent.putExtra("params_key", lanchParam);
            } catch (Exception e) {
            }
            showNotification(context, 2001, notifyMessage, openAppIntent);
        }
    }

    /**
     * Stamps WatchApplication.lastUpdateTime with the current time before the sync starts, then
     * runs AddWatchTask on a new plain thread so the work stays off the caller's thread;
     * syncCallback and isSilent are handed to it unchanged.
     */
    private void startSyncTask(final Context context,
            final String deviceId, final UserCallback syncCallback,
            final boolean isSilent) {
        // 更新时间
        WatchApplication.lastUpdateTime = Calendar.getInstance()
                .getTimeInMillis();

        new Thread(new AddWatchTask(this, isSilent, deviceId, context,
                syncCallback)).start();
    }

    /**
     * Returns the first User whose "id" column equals deviceId, or null when deviceId is null or
     * empty, when no row matches, or when the query throws SQLException, which is only printed.
     */
    User queryUser(Context context, String deviceId) {
        if (deviceId != null && deviceId.length() > 0) {
            try {
                return getDbHelper(context).getUserDao().queryBuilder().where()
                        .eq("id", deviceId).queryForFirst();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this process see
     * ACTION_GOTO_HOME_TRACK.
     */
    final void gotoHomeTrack(Context context) {
        Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_GOTO_HOME_TRACK");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                .getInstance(context.getApplicationContext());
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Opens CustomDialogActivity as dialog type 3 with the requester and device fields as extras;
     * FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an Activity.
     */
    final void showAddRequestDialog(Context context, String qid,
            String deviceId, String phone,
            String babyName, String relationship) {

        Intent dialogIntent = new Intent(context, CustomDialogActivity.class);
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialogIntent.putExtra("type", 3);
        dialogIntent.putExtra("requestUid", qid);
        dialogIntent.putExtra("deviceId", deviceId);
        dialogIntent.putExtra("phone", phone);
        dialogIntent.putExtra("babyName", babyName);
        dialogIntent.putExtra("relationship", relationship);
        context.startActivity(dialogIntent);

    }

    /**
     * Shows a plain message dialog, type -1, titled with the app name.
     */
    void showMessageDialog(final Context context, final String message) {
        Intent intent = new Intent(context, CustomDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", -1);
        intent.putExtra("title", context.getString(R.string.app_name));
        intent.putExtra("content", message);
        context.startActivity(intent);
    }

    /**
     * Deletes the device's user row; only when that reports success are the user-list refresh and
     * shortcut removal done. The keep-live restart and the reset of the device-list update time to
     * 0 happen even when nothing was removed.
     */
    void removeUserLocally(Context context, String deviceId) {
        if (CommonUtils.removeUserFromDb(getDbHelper(context), deviceId)) {
            refreshUserList(context, deviceId);
            // 移除快捷方式
            ShortCutSerivce.removeShortCut(context, deviceId);
        }

        BluetoothLeService.launchAction(context,
                "com.qihoo360.antilostwatch.ACTION_RESTART_KEEP_LIVE");

        final SettingsStore setting = SettingsStore
                .getInstance(context);
        setting.setDeviceListUpdateTime(0L);
    }

    /**
     * Reads every stored User ordered by deviceOrder descending (the false argument) and hands the
     * list to a UserListRefreshTask on the handler. Any exception is printed and the refresh is
     * skipped.
     */
    private void refreshUserList(Context context, String uid) {
        try {
            List<User> allUserList = getDbHelper(context).getUserDao()
                    .queryBuilder().orderBy("deviceOrder", false).query();
            handler.post(new UserListRefreshTask(this, allUserList,
                    context));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Forwards the incoming "data" extra unchanged to CustomDialogActivity as dialog type 9; an
     * exception while starting the activity is printed and swallowed.
     */
    public void onContactAdded(Context context,
            Intent intent) {
        try {
            Intent i = new Intent(context, CustomDialogActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("type", 9);
            i.putExtra("data", intent
                    .getSerializableExtra("data"));
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a silent sync of the device with an AdminTransferListener as callback; reached from
     * the ACTION_REFRESH_USER_FOR_ADMIN_TRANSFER broadcast.
     */
    public void requestUserSync(final Context context, final String deviceId) {
        // 刷新User信息
        startSyncTask(context, deviceId, new AdminTransferListener(
                this, deviceId, context), true);
    }

    /**
     * Does nothing unless the device is stored locally. The User row is read before removal, so
     * its QR code and name memo are still at hand for the message built afterwards.
     */
    public void onDeviceDeleted(final Context context, final String deviceId,
            final String qid) {
        final User watch = queryUser(context, deviceId);
        if (watch != null) {
            User currentUser = WatchApplication.getCurrentUser();
            // Captured before removeUserLocally runs; true only when the deleted device is the one
            // WatchApplication currently holds, and then a StopReceiverTask is posted as well.
            final boolean isBeUnbind = currentUser != null && currentUser.getId()
                    .equals(deviceId);

            // A failure during local removal is printed and does not stop the tasks and message
            // that follow.
            try {
                // 移除设备
                removeUserLocally(context, deviceId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            handler.post(new BtAddressTask(this, context, deviceId,
                    watch));

            if (isBeUnbind) {
                handler.post(new StopReceiverTask(this, context));
            }
            CommonUtils.saveQrcode(context, watch.getQrcode());
            final String notifyMsg = context.getString(
                    R.string.add_watch_push_text_remove,
                    watch.getNameMemo());
            // Same foreground split as notifyAddSuccess, but this notification's intent carries no
            // launch parameters, so tapping it launches the app with a null parameter object.
            if (CommonUtils.isForeground(context)) {
                handler.post(new WatchAddNotifyTask(this, context, notifyMsg));
            } else {
                Intent openAppIntent = new Intent(
                        "com.qihoo360.antilostwatch.elder.ACTION_OPEN_APP");
                showNotification(context, 2001, notifyMsg, openAppIntent);
            }
        }
    }

    /**
     * Shows the accept message through a WatchSetupTask in the foreground, or as notification 2001
     * whose tap opens the app with launch type 3 and this deviceId as "uid".
     */
    public void onWatchAccepted(Context context, String deviceId,
            String ahayChatServer, String qid) {

        final String notifyMsg = context
                .getString(R.string.add_watch_push_text_accept);
        if (CommonUtils.isForeground(context)) {
            handler.post(new WatchSetupTask(this, context, notifyMsg));
        } else {
            Intent openAppIntent = new Intent(
                    "com.qihoo360.antilostwatch.elder.ACTION_OPEN_APP");
            try {
                LanchParamAbs lanchParam = new LanchParamAbs();
                lanchParam.setLaunchType(3);
                lanchParam.putParam("uid", deviceId);
                openAppIntent.putExtra("params_key", lanchParam);
            } catch (Exception e) {
            }
            showNotification(context, 2001, notifyMsg, openAppIntent);
        }
    }

    /**
     * Starts a non-silent sync of the new device with a WatchAddCallback as callback.
     */
    public void onAddWatchSuccess(final Context context, String qid,
            final String deviceId, String qr, int isActive,
            int isAdmin, boolean isSilent) {
        // 刷新User信息
        startSyncTask(context, deviceId, new WatchAddCallback(this,
                context), false);
    }

    /**
     * Updates the stored phone number of a watch when it reports a SIM change, then resyncs it.
     */
    public void onSimCardChanged(final Context context, final String deviceId,
            String qr, String current_pn, String old_pn) {

        User currentWatch = queryUser(context, deviceId);

        // Stops when the watch is unknown locally or the new number is null or empty, so a blank
        // report never overwrites a stored number.
        if (currentWatch == null || current_pn == null
                || current_pn.length() == 0) {
            return;
        }
        String watch_pn = currentWatch.getPhone();

        // Applies the change only when the stored number equals old_pn and new_pn differs from it.
        // Example: stored "A", old "A", new "B" updates to "B"; stored "C" with old "A" is
        // ignored, and a new number equal to the old one changes nothing.
        if (watch_pn.equals(old_pn)
                && !current_pn.equals(old_pn)) {

            // 如果设备上报的sim卡号与工具保存的不一致，则更新sim卡号,并更新qid关联表
            currentWatch.setPhone(current_pn);
            // 将简短的sim卡号置空
            currentWatch.setShortSimCard("");
            CommonUtils.updateUser(getDbHelper(context), currentWatch, null);

            // 更新qid关联手机号
            final UserSyncHelper userSyncHelper = new UserSyncHelper(context,
                    handler);
            // The old number is removed before the updated User is synced; both calls go through a
            // UserSyncHelper that shares this receiver's handler.
            userSyncHelper.removeOldPhone(old_pn);
            userSyncHelper.syncUser(currentWatch);

            // 当前研究中设备,则更新显示
            final User user = WatchApplication.getCurrentUser();
            // WatchApplication's current user also gets the new number when it is this device,
            // then a UserDataRefreshTask is posted to refresh the display.
            if (user != null && user.getId().equals(deviceId)) {
                user.setPhone(current_pn);
                handler.post(new UserDataRefreshTask(this, context));
            }
        }
    }

    /**
     * If the device is stored and its row reports isAdmin(), the request is shown at once through
     * a NotifyUserTask. Otherwise the device is synced silently first and a WatchResultCallback,
     * given the possibly null local User, carries on with the request.
     */
    public void onAddDeviceRequest(Context context, String deviceId,
            String ahayChatServer, String qid, String request,
            final String relationship) {
        User watch = queryUser(context, deviceId);

        if (watch != null && watch.isAdmin()) {
            handler.post(new NotifyUserTask(
                            this, context, request, deviceId,
                            ahayChatServer, watch, relationship));
        } else {
            startSyncTask(context, deviceId, new WatchResultCallback(
                    this, context, request, deviceId,
                    ahayChatServer, relationship, watch), true);
        }

    }

    /**
     * A missing "data" extra or one of another type ends in an exception that is printed, so no
     * dialog appears. When getName() is null the default name fills the first two format
     * arguments, followed by getCorName() and getParentNumber().
     */
    public void onContactRemoved(Context context,
            Intent intent) {
        try {
            PushMsgWatchContact data = (PushMsgWatchContact) intent
                    .getSerializableExtra("data");

            String corName = data.getName();
            if (corName == null) {
                corName = context.getString(R.string.addwatch_default_name);
            }

            String msg = context.getString(
                    R.string.watch_contact_push_text_delete, corName,
                    corName, data.getCorName(),
                    data.getParentNumber());

            // Dialog type -1 with title, content and an explicit button label, the same layout
            // used by onContactAccepted and onContactQuickAdd.
            Intent i = new Intent(context, CustomDialogActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("type", -1);
            i.putExtra("title",
                    context.getText(R.string.prompt));
            i.putExtra("content",
                    msg);
            CharSequence btnText = context.getText(R.string.i_know);
            i.putExtra("button", btnText);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onAdminTransfer(final Context context, final String deviceId,
            final String qid) {
        startSyncTask(context, deviceId,
                new AdminTransferCallback(this, deviceId, context),
                true);
    }

    /**
     * Same dialog path as onContactRemoved, but the fallback name replaces a null getCorName(),
     * and the message pairs that name with getRequesterName().
     */
    public void onContactAccepted(Context context, Intent intent) {
        try {
            PushMsgWatchContact data = (PushMsgWatchContact) intent
                    .getSerializableExtra("data");
            String corName = data.getCorName();
            if (corName == null) {
                corName = context.getString(R.string.addwatch_default_name);
            }

            String msg = context.getString(
                    R.string.watch_contact_push_text_accept, corName,
                    data.getRequesterName());

            Intent i = new Intent(context, CustomDialogActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("type", -1);
            i.putExtra("title",
                    context.getText(R.string.prompt));
            i.putExtra("content",
                    msg);
            CharSequence btnText = context.getText(R.string.i_know);
            i.putExtra("button", btnText);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the friend's name and parent phone, then the contact's name (or the default name
     * when getCorName() is null), into the quick-add message and shows it in the same type -1
     * dialog.
     */
    public void onContactQuickAdd(Context context, Intent intent) {

        try {
            PushMsgWatchContact data = (PushMsgWatchContact) intent
                    .getSerializableExtra("data");
            String corName = data.getCorName();
            if (corName == null) {
                corName = context.getString(R.string.addwatch_default_name);
            }

            String msg = context
                    .getString(R.string.watch_contact_push_text_quick_add,
                            data.getFriendName(),
                            data.getFriendParentPhone(), corName);

            Intent i = new Intent(context, CustomDialogActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("type", -1);
            i.putExtra("title",
                    context.getText(R.string.prompt));
            i.putExtra("content",
                    msg);
            CharSequence btnText = context.getText(R.string.i_know);
            i.putExtra("button", btnText);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each branch reads its own extras and calls one handler method; an action not listed has no
     * effect beyond the abort check above.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // For every action except ACTION_OPEN_APP and ACTION_REFRESH_USER_FOR_ADMIN_TRANSFER, the
        // ordered broadcast is aborted so lower-priority receivers do not get it.
        if (!("com.qihoo360.antilostwatch.elder.ACTION_OPEN_APP".equals(action) || "com.qihoo360.antilostwatch.elder.ACTION_REFRESH_USER_FOR_ADMIN_TRANSFER"
                .equals(action)))
            abortBroadcast();
        // Created on the thread running onReceive, so tasks posted later run on that thread's
        // looper; the instance keeps it for later broadcasts.
        if (handler == null) {
            handler = new Handler();
        }
        if ("com.qihoo360.antilostwatch.elder.ACTION_ON_ADD_WATCH_SUCCESS".equals(action)) {
            String qid = intent.getStringExtra("qid");
            String deviceId = intent.getStringExtra("device_id");
            String qr = intent.getStringExtra("qr");
            // The "is_admin" and "is_active" extras default to 0 when absent.
            int isAdmin = intent.getIntExtra("is_admin", 0);
            int isActive = intent.getIntExtra("is_active", 0);
            onAddWatchSuccess(context, qid, deviceId, qr, isActive,
                    isAdmin, false);
        } else if ("com.qihoo360.antilostwatch.elder.ACTION_PUSH_INVITE_USER_ADDED"
                .equals(action)) {
            String qid = intent.getStringExtra("qid");
            String deviceId = intent.getStringExtra("device_id");
            // The "pn" extra is passed on as ahayChatServer.
            String ahayChatServer = intent.getStringExtra("pn");
            onWatchAccepted(context, deviceId, ahayChatServer, qid);
        } else if ("com.qihoo360.antilostwatch.elder.ACTION_PUSH_REQUEST_ADD_DEVICE"
                .equals(action)) {
            String qid = intent.getStringExtra("qid");
            String deviceId = intent.getStringExtra("device_id");
            String ahayChatServer = intent.getStringExtra("pn");
            String request = intent.getStringExtra("request");
            final String relationship = intent.getStringExtra("relationship");
            onAddDeviceRequest(context, deviceId, ahayChatServer, qid,
                    request, relationship);
        } else if ("com.qihoo360.antilostwatch.elder.ACTION_PUSH_DEVICE_DELETED"
                .equals(action)) {
            String qid = intent.getStringExtra("qid");
            String deviceId = intent.getStringExtra("device_id");
            onDeviceDeleted(context, deviceId,
                    qid);

        } else if ("com.qihoo360.antilostwatch.elder.ACTION_PUSH_ADMIN_TRANSFER"
                .equals(action)) {
            String qid = intent.getStringExtra("qid");
            String deviceId = intent.getStringExtra("device_id");
            onAdminTransfer(context, deviceId, qid);
        } else if ("com.qihoo360.antilostwatch.elder.ACTION_REFRESH_USER_FOR_ADMIN_TRANSFER"
                .equals(action)) {
            String deviceId = intent.getStringExtra("device_id");
            requestUserSync(context, deviceId);
        } else if ("com.qihoo360.antilostwatch.elder.ACTION_OPEN_APP".equals(action)) {
            // The launch parameters saved in the notification's intent go to
            // AppUtils.launchAppByPackage; they are null when the notification carried none.
            LanchParamAbs lanchParam = intent
                    .getParcelableExtra("params_key");
            AppUtils.launchAppByPackage(context,
                    context.getPackageName(), lanchParam);
        } else if ("com.qihoo360.antilostwatch.elder.ACTION_CHANGE_SIM_CARD"
                .equals(action)) {
            String deviceId = intent.getStringExtra("device_id");
            String qr = intent.getStringExtra("qr");
            // The new number comes from "new_pn" and the old one from "old_pn".
            String current_pn = intent.getStringExtra("new_pn");
            String old_pn = intent.getStringExtra("old_pn");
            onSimCardChanged(context, deviceId, qr, current_pn, old_pn);
        } else if ("com.qihoo360.antilostwatch.elder.ACTION_PUSH_WATCH_CONTACT_ADD"
                .equals(action)) {
            onContactAdded(context, intent);
        } else if ("com.qihoo360.antilostwatch.elder.ACTION_PUSH_WATCH_CONTACT_REMOVE"
                .equals(action)) {
            onContactRemoved(context, intent);
        } else if ("com.qihoo360.antilostwatch.elder.ACTION_PUSH_WATCH_CONTACT_ACCEPT"
                .equals(action)) {
            onContactAccepted(context, intent);
        } else if ("com.qihoo360.antilostwatch.elder.ACTION_PUSH_WATCH_CONTACT_QUICK_ADD"
                .equals(action)) {
            onContactQuickAdd(context, intent);
        }

    }
}
