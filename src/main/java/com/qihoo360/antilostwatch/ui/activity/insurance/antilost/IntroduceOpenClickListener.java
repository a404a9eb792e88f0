/*
 * Opens InsuranceAntilostOpenAcitivty from the introduce view unless the view's aboveMaxTimes flag
 * is set.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class IntroduceOpenClickListener implements View.OnClickListener {
    final InsuranceAntilostIntriduceView view;

    IntroduceOpenClickListener(InsuranceAntilostIntriduceView insuranceAntilostIntriduceView) {
        this.view = insuranceAntilostIntriduceView;
    }

    public void onClick(View clickedView) {
        // When the flag is set, an error toast is shown and the screen is not opened. The flag is
        // read at click time, so changes made after the listener was attached still apply.
        if (this.view.aboveMaxTimes.get()) {
            ToastUtil.showToastById(this.view.context, R.string.ins_antilost_err_code_text_abve_max_times);
            return;
        }
        Intent intent = new Intent(this.view.context, InsuranceAntilostOpenAcitivty.class);
        this.view.context.startActivity(intent);
        ActivityTransitionUtil.overrideTransition((Context) this.view.context, (int) R.anim.push_left_acc, 0);
    }
}
