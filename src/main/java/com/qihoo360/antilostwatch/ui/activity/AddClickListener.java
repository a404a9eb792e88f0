/*
 * Opens the silent-time editor for the current user, passing the user's id as "uid" under request
 * code 1001 so the screen gets the editor's result back, then plays a slide-in transition.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;

class AddClickListener implements View.OnClickListener {
    final SilentTimeActivity activity;

    AddClickListener(SilentTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.context, SilentTimeEditActivity.class);
        intent.putExtra("uid", activity.currentUser.getId());
        activity.startActivityForResult(intent, 1001);
        ActivityTransitionUtil.overrideTransition(activity.context, R.anim.push_left_acc, 0);
    }
}
