/*
 * Takes the user from the service warning dialog to the payment screen. The dialog is dismissed
 * first, then the payment activity starts with the user's id in the "uid" extra and the push-left
 * entry animation. The user is fixed when the listener is built.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.ui.activity.payment.PaymentActivity;

class PaymentClickListener implements View.OnClickListener {
    final HomeActivity activity;
    final User user;

    PaymentClickListener(HomeActivity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        activity.dismissWarningDialog();
        Intent intent = new Intent(activity.homeActivity, PaymentActivity.class);
        intent.putExtra("uid", user.getId());
        activity.startActivity(intent);
        ActivityTransitionUtil.overrideTransition(activity.homeActivity, R.anim.push_left_acc, 0);
    }
}
