/*
 * Opens the map screen for picking where the kid went missing, preloaded with the issue screen's
 * current latitude and longitude. It is started for a result under request code 3, so its result
 * returns to the issue activity tagged with that code.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;

class MissAddrClickListener implements View.OnClickListener {

    final KidSearchIssueActivity activity;

    MissAddrClickListener(KidSearchIssueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.context, KidMissAddrActivity.class);
        intent.putExtra("intent_lat_key", activity.lat);
        intent.putExtra("intent_lng_key", activity.lng);
        activity.startActivityForResult(intent, 3);
        ActivityTransitionUtil.overrideTransition(activity.context, R.anim.push_left_acc, 0);
    }

}
