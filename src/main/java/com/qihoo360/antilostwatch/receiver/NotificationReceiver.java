/*
 * Handles broadcasts fired from the app's notifications and the Bluetooth adapter state change,
 * then collapses the status bar. A new-message tap switches WatchApplication's current user to the
 * message's "uid", moves a bottom-of-stack HomeActivity to the matching tab, broadcasts a data
 * refresh and launches the app with the tap's parameters. A system-message tap opens the activity
 * IntentFactory maps to the launch type, falling back to launching the app when the activity stack
 * is empty. A Bluetooth state change only schedules a NotificationRefreshTask after 500 ms and
 * returns without collapsing the status bar.
 */
package com.qihoo360.antilostwatch.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.entryappinternal.IntentFactory;
import com.qihoo360.antilostwatch.entryappinternal.LanchParamAbs;
import com.qihoo360.antilostwatch.manager.AppUtils;
import com.qihoo360.antilostwatch.ui.activity.BaseUIActivity;
import com.qihoo360.antilostwatch.ui.activity.HomeActivity;
import com.qihoo360.antilostwatch.ui.activity.HomeBaseUiActivity;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.LinkedList;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Replaced with a new Handler on every onReceive, so it is bound to the thread delivering the
     * broadcast.
     */
    private Handler handler;

    /**
     * Calls the hidden StatusBarManager through reflection: "collapse" up to API 16,
     * "collapsePanels" after. A missing class or method, or a refused call, is caught and printed,
     * so broadcast handling still finishes.
     */
    private void collapseStatusBar(Context context) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        try {
            Object statusBarService = context
                    .getSystemService("statusbar");
            Class<?> statusbarManager = Class
                    .forName("android.app.StatusBarManager");
            if (statusBarService != null) {
                final Method method;
                if (currentapiVersion <= 16) {
                    method = statusbarManager.getMethod("collapse");
                } else {
                    method = statusbarManager.getMethod("collapsePanels");
                }
                method.setAccessible(true);
                method.invoke(statusBarService);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when IntentFactory maps the launch type to no activity class.
     */
    private void launchFromParams(final Context context,
            final LanchParamAbs lanchParam) {
        Class activityClass = IntentFactory
                .getActivityClass(lanchParam.getLaunchType());
        if (activityClass != null) {
            launchOrNotify(context, lanchParam, activityClass);
        }
    }

    /**
     * Picks one of three outcomes from the activity stack. If the top (last) activity already has
     * the target class nothing is started; if another class is on top, the intent from
     * IntentFactory is started in a new task, and a null intent starts nothing. Only an empty
     * stack, or a NullPointerException such as from a null stack, leads to launchAppByPackage.
     * Example: stack [HomeActivity, X] with target X starts nothing; with target Y, Y is started.
     */
    private void launchOrNotify(final Context context,
            final LanchParamAbs lanchParam,
            final Class activityClass) {
        boolean isNotification = true;
        try {
            LinkedList list = WatchApplication.getActivityStack();
            if (list.size() > 0) {
                BaseUIActivity lastActivity = (BaseUIActivity) list
                        .get(list.size() - 1);
                if (lastActivity.getClass().getName()
                        .equals(activityClass.getName())) {
                    isNotification = false;
                } else {
                    Intent lanchintent = IntentFactory.createIntent(context,
                            lanchParam, activityClass);
                    if (lanchintent != null) {
                        // setFlags replaces any flags IntentFactory put on the intent with
                        // FLAG_ACTIVITY_NEW_TASK alone, which a start from a receiver context
                        // needs.
                        lanchintent
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(lanchintent);
                    }
                    isNotification = false;
                }
            }
        } catch (NullPointerException e) {
        }
        if (isNotification) {
            AppUtils.launchAppByPackage(context,
                    context.getPackageName(), lanchParam);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        handler = new Handler();
        if (action != null) {
            if (action
                    .equals("com.qihoo360.antilostwatch.elder.ACTION_NEW_MESSAGE")) {
                LanchParamAbs lanchParam = intent
                        .getParcelableExtra("params_key");
                // Missing parameters or launch type -1 end handling here, before the status bar is
                // collapsed.
                if (lanchParam == null
                        || lanchParam.getLaunchType() == -1) {
                    return;
                }

                String uid = (String) lanchParam.getParam("uid");

                MyDBHelper helper = (MyDBHelper) OpenHelperManager
                        .getHelper(context.getApplicationContext(),
                                MyDBHelper.class);

                // A user row matching the "uid" parameter becomes WatchApplication's current user
                // unless it already is; a missing row or SQLException leaves the current user
                // unchanged.
                try {
                    User user = (User) helper.getUserDao()
                            .queryBuilder().where().eq("id", uid)
                            .queryForFirst();

                    if (user != null) {
                        User currentUser = WatchApplication
                                .getCurrentUser();

                        // 当前没有值或存储的值和uid不一致是，切换DeviceId
                        if (currentUser == null
                                || !currentUser.getId().equals(uid)) {
                            if (currentUser == null) {
                                WatchApplication
                                        .setCurrentUser(user);
                            }
                            WatchApplication.setCurrentUser(user);
                        }
                    }

                } catch (SQLException e1) {
                }

                // Only when the first (bottom) activity is a HomeActivity: it selects the tab
                // swapTabIndexForUser derives from index 1 for the current user, and
                // ACTION_REFRESH_USER_DATA is broadcast with change_today true.
                if (WatchApplication.getActivityStack() != null
                        && WatchApplication.getActivityStack().size() > 0
                        && WatchApplication.getActivityStack().get(0) instanceof HomeActivity) {
                    ((HomeActivity) WatchApplication.getActivityStack()
                            .get(0))
                            .selectPage(
                                    true,
                                    HomeBaseUiActivity.swapTabIndexForUser(WatchApplication
                                            .getCurrentUser(),
                                            1));

                    // 刷新用户数据
                    Intent refreshIntent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_REFRESH_USER_DATA");
                    refreshIntent.putExtra("change_today", true);
                    context.sendBroadcast(refreshIntent);
                }

                // The app is launched with the parameters whether or not the HomeActivity branch
                // ran.
                AppUtils.launchAppByPackage(context,
                        context.getPackageName(), lanchParam);

            } else if (action
                    .equals("com.qihoo360.antilostwatch.elder.ACTION_NEW_SYSTEM_MESSAGE")) {
                LanchParamAbs lanchParam = intent
                        .getParcelableExtra("params_key");
                if (lanchParam == null
                        || lanchParam.getLaunchType() == -1) {
                    return;
                }
                launchFromParams(context, lanchParam);
            } else if (action
                    .equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);

                // NotificationRefreshTask runs 500 ms later on the handler, and the early return
                // skips collapseStatusBar.
                handler.postDelayed(new NotificationRefreshTask(this, context), 500L);
                return;
            } else if (action
                    .equals("com.qihoo360.antilostwatch.elder.ACTION_ACTION_NOTIFICATION_ICON")) {
                // Launches the app with null parameters.
                AppUtils.launchAppByPackage(context,
                        context.getPackageName(), null);
            }
            // Reached by the new-message, system-message and notification-icon actions and by any
            // other action; not by the Bluetooth branch or the early returns.
            collapseStatusBar(context);
        }
    }
}
