/*
 * Starts InsuranceAntilostCallbackIdCardActivity using the introduce view's context and slides it
 * in with push_left_acc.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;

class IntroduceIdCardClickListener implements View.OnClickListener {
    final InsuranceAntilostIntriduceView introduceView;

    IntroduceIdCardClickListener(InsuranceAntilostIntriduceView insuranceAntilostIntriduceView) {
        this.introduceView = insuranceAntilostIntriduceView;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.introduceView.context, InsuranceAntilostCallbackIdCardActivity.class);
        this.introduceView.context.startActivity(intent);
        // An exit animation of 0 leaves the old screen without animation, and the override must
        // follow startActivity to apply to that launch.
        ActivityTransitionUtil.overrideTransition((Context) this.introduceView.context, (int) R.anim.push_left_acc, 0);
    }
}
