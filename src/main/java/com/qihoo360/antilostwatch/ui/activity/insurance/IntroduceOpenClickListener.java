/*
 * Click listener that opens InsuranceOpenAcitivty with the push_left_acc transition. When the
 * view's aboveMaxTimes flag is set, it shows the above-max-times toast instead.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class IntroduceOpenClickListener implements View.OnClickListener {
    final InsuranceIntriduceView view;

    IntroduceOpenClickListener(InsuranceIntriduceView view) {
        this.view = view;
    }


    @Override
    public void onClick(View v) {
        // The flag is read at click time, so a change made after the listener is attached takes
        // effect on the next click.
        if (view.aboveMaxTimes.get()) {
            ToastUtil.showToastById(view.context, R.string.ins_err_code_text_abve_max_times);
        } else {
            Intent intent = new Intent(view.context, InsuranceOpenAcitivty.class);
            view.context.startActivity(intent);
            ActivityTransitionUtil.overrideTransition((Context) view.context, R.anim.push_left_acc, 0);
        }
    }
}
