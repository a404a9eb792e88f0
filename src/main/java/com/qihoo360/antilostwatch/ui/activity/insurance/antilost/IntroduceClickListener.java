/*
 * Starts TaikangInsuredAntilostIntriduceActivity from the antilost activity, using push_left_acc
 * as the enter animation and 0 for the exit animation.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;

class IntroduceClickListener implements View.OnClickListener {
    final InsureAntilostActivity activity;

    IntroduceClickListener(InsureAntilostActivity insureAntilostActivity) {
        this.activity = insureAntilostActivity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.activity.context, TaikangInsuredAntilostIntriduceActivity.class);
        this.activity.startActivity(intent);
        // The transition is overridden right after startActivity because that is when the pending
        // animation is applied.
        ActivityTransitionUtil.overrideTransition(this.activity.context, (int) R.anim.push_left_acc, 0);
    }
}
