/*
 * Click handler that starts the insurance introduction screen from the host activity. It then
 * applies the push_left_acc animation through ActivityTransitionUtil, with 0 as the second
 * animation argument.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;

class InsuredIntroClickListener implements OnClickListener {
    final InsureActivity activity;

    InsuredIntroClickListener(InsureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.context,
                TaikangInsuredIntriduceActivity.class);
        activity.startActivity(intent);
        ActivityTransitionUtil.overrideTransition(activity.context,
                R.anim.push_left_acc, 0);
    }
}
