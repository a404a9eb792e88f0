/*
 * Click handler that opens TaikangDoctorIntriduceActivity from the doctor activity and applies the
 * push-left entry animation with no exit animation.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;

class DoctorIntroduceClickListener implements View.OnClickListener {
    final TaiKangDoctorActivity activity;

    DoctorIntroduceClickListener(TaiKangDoctorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity.context, TaikangDoctorIntriduceActivity.class);
        this.activity.startActivity(intent);
        // This is called after startActivity so that the override applies to the activity just
        // launched.
        ActivityTransitionUtil.overrideTransition(this.activity.context, R.anim.push_left_acc, 0);
    }
}
