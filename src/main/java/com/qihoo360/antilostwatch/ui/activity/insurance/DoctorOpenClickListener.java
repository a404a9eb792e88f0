/*
 * Click handler in the doctor introduce view that launches TaiKangDoctorOpenAcitivty from the
 * view's context, followed by the push-left entry animation.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;

class DoctorOpenClickListener implements View.OnClickListener {
    final TaiKangDoctorIntriduceView view;
    DoctorOpenClickListener(TaiKangDoctorIntriduceView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.view.context, TaiKangDoctorOpenAcitivty.class);
        this.view.context.startActivity(intent);
        // This must run after startActivity. The 0 leaves the exiting screen without an animation.
        ActivityTransitionUtil.overrideTransition((Context) this.view.context, R.anim.push_left_acc, 0);
    }
}
