/*
 * Opens AlarmClockEditActivity to create a new alarm for the activity's current user, passing only
 * the user id as "uid" and no alarm fields.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;

class AddAlarmClickListener implements View.OnClickListener {

    AddAlarmClickListener(AlarmClockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent it = new Intent(activity.activity, AlarmClockEditActivity.class);
        it.putExtra("uid", activity.user.getId());
        // Request code 1001 is the same code the edit branch of AlarmPopupItemClickListener uses,
        // so results for new and edited alarms arrive under one code.
        activity.startActivityForResult(it, 1001);
        ActivityTransitionUtil.overrideTransition(activity.activity, R.anim.push_left_acc, 0);
    }

    final AlarmClockActivity activity;
}
