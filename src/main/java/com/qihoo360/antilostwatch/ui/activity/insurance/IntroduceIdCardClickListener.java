/*
 * Click listener on the introduce view that starts InsuranceCallbackIdCardActivity from the view's
 * context. It applies the push_left_acc enter animation with no exit animation, casting the
 * context to Context for the transition helper.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;

class IntroduceIdCardClickListener implements View.OnClickListener {
    final InsuranceIntriduceView view;

    IntroduceIdCardClickListener(InsuranceIntriduceView view) {
        this.view = view;
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(view.context, InsuranceCallbackIdCardActivity.class);
        view.context.startActivity(intent);
        ActivityTransitionUtil.overrideTransition((Context) view.context, R.anim.push_left_acc, 0);
    }
}
