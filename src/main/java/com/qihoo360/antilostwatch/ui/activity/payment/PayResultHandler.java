/*
 * Handler that reacts to the result of a payment version check on an activity it holds weakly, so
 * queued messages do not keep the activity alive. Every message first dismisses the check-update
 * dialog. Then what 1 starts payment and what 3 shows a version-too-low toast. Any other message
 * reads result_code and result_msg from its data bundle.
 */
package com.qihoo360.antilostwatch.ui.activity.payment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;

import java.lang.ref.WeakReference;

public class PayResultHandler extends Handler {
    
    private WeakReference activityRef;
    
    public PayResultHandler(QihooPayBaseActivity baseactivity) {
        activityRef = new WeakReference(baseactivity);
    }
    
    @Override
    public void handleMessage(Message message) {
        // The calls that follow require the activity to still be reachable through the weak
        // reference.
        QihooPayBaseActivity baseactivity = (QihooPayBaseActivity)activityRef.get();
        int what = message.what;
        Bundle bundle = message.getData();
        baseactivity.dismissCheckUpdateDialog();
        if (what == 1) {
            baseactivity.startPayment(baseactivity.getActivity());
        } else if (what == 3) {
            ToastUtil.showToastById(baseactivity.getActivity(), R.string.qihoo_pay_version_lowest);
        } else if (bundle != null) {
            // result_code must be present in the bundle, because equals is called on it directly.
            String resultCode = bundle.getString("result_code");
            String resultMsg = bundle.getString("result_msg");
            // Code 9999 shows the latest-version string. Any other code shows result_msg, or that
            // same string when the message is null.
            if (resultCode.equals("9999")) {
                ToastUtil.showToastById(baseactivity.getActivity(), R.string.qihoo_pay_version_lastest);
            } else {
                Context context = baseactivity.getActivity();
                if (resultMsg == null) {
                    resultMsg = baseactivity.getString(R.string.qihoo_pay_version_lastest);
                }
                ToastUtil.showToast(context, resultMsg);
            }
        }
    }
}
