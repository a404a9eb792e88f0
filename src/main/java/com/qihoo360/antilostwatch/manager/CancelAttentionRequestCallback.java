/*
 * Reports the unfollow request's progress back to DeviceOperator. A loading dialog shows while the
 * request runs, then the response is handled in mode 0, the cancel-attention mode.
 */
package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.http.RequestListener;

class CancelAttentionRequestCallback implements RequestListener {
    private final CancelAttentionOkListener clickListener;

    CancelAttentionRequestCallback(CancelAttentionOkListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onStart() {
        clickListener.operator.showLoading();
    }

    @Override
    public void onResult(int action, String result) {
        try {
            // Any exception from parsing or handling falls back to the generic error -1. The
            // loading dialog is dismissed afterwards on both paths.
            clickListener.operator.handleResponse(result, 0);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHelper.showError(clickListener.operator.context, -1);
        }
        clickListener.operator.dismissLoading();
    }

    @Override
    public void onFinish() {
    }

}
