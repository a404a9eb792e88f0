/*
 * Request listener for an order-creation call. It shows the create-order dialog when the request
 * starts, then hides it and routes the response by status and body.
 */
package com.qihoo360.antilostwatch.ui.activity.payment;

import android.text.TextUtils;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class PayResultCallback implements RequestListener {
    
    final QihooPayBaseActivity activity;
    
    PayResultCallback(QihooPayBaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onStart() {
        activity.showCreateOrderDialog();
    }
    
    @Override
    public void onResult(int statusCode, String content) {
        activity.dismissCreateOrderDialog();
        // Any status other than 200 shows a network-retry toast. A 200 with an empty or null body
        // goes to handleCreateOrderJson's error path as code 0, and a non-empty body is parsed as
        // order JSON.
        if (statusCode != 200) {
            ToastUtil.showToastById(activity.getActivity(), R.string.network_error_retry);
        } else if (!TextUtils.isEmpty(content)) {
            activity.handleCreateOrderJson(content);
        } else {
            activity.handleChargeErrorCode(0);
        }
    }
    
    @Override
    public void onFinish() {
        
    }

}
