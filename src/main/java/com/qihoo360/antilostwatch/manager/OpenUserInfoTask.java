/*
 * Broadcasts a user-data refresh, finishes the first live AddWatchMainActivity on the app's
 * activity stack, then opens UserBasicInfoActivity for the given user and finishes the calling
 * activity.
 */
package com.qihoo360.antilostwatch.manager;

import android.app.Activity;
import android.content.Intent;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.activity.AddWatchMainActivity;
import com.qihoo360.antilostwatch.ui.activity.BaseUIActivity;
import com.qihoo360.antilostwatch.ui.activity.UserBasicInfoActivity;

import java.util.Iterator;
import java.util.LinkedList;

class OpenUserInfoTask implements Runnable {
    final User user;

    final Activity activity;

    final QrBindingManager owner;

    OpenUserInfoTask(QrBindingManager owner, Activity activity, User user) {
        this.owner = owner;
        this.activity = activity;
        this.user = user;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_REFRESH_USER_DATA");
        intent.putExtra("change_today", true);
        activity.sendBroadcast(intent);

        // The cast assumes the stack is a LinkedList of BaseUIActivity; any other type throws
        // ClassCastException.
        LinkedList<BaseUIActivity> activities = (LinkedList<BaseUIActivity>) WatchApplication.getActivityStack();
        Iterator<BaseUIActivity> it = activities.iterator();
        while (it.hasNext()) {
            // This local shadows the activity field, so inside the loop the name means the stack
            // entry, not the caller.
            BaseUIActivity activity = it.next();
            if (activity != null && !activity.isFinishing()) {
                if (activity instanceof AddWatchMainActivity) {
                    activity.finish();
                    // The loop stops after the first live AddWatchMainActivity, so any further
                    // instances stay open.
                    break;
                }
            }
        }

        // Past the loop the name refers to the field again, so the intent is started from, and
        // then finishes, the calling activity.
        intent = new Intent(activity, UserBasicInfoActivity.class);
        intent.putExtra("uid", user.getId());
        activity.startActivity(intent);
        ActivityTransitionUtil.overrideTransition(activity, R.anim.push_left_acc, 0);
        activity.finish();
    }
}
