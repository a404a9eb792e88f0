/*
 * Click handler on the detail screen that opens the issue screen to edit the kid record being
 * shown. It passes that record along and slides the new screen in from the left.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;

class DetailEditClickListener implements View.OnClickListener {

    final KidSearchDetailActivity activity;

    DetailEditClickListener(KidSearchDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until the detail activity has loaded kidInfo.
        if (activity.kidInfo != null) {
            Intent intent = new Intent(activity.context, KidSearchIssueActivity.class);
            intent.putExtra("kid_info", activity.kidInfo);
            // Started for a result under request code 1, so the edit screen's result comes back
            // tagged with that code.
            activity.activity.startActivityForResult(intent, 1);
            ActivityTransitionUtil.overrideTransition(activity.context, R.anim.push_left_acc, 0);
        }
    }
}
