/*
 * Request listener that forwards one reward-query response and its device id to
 * infoView.onRewardQueryResult. It then nulls both fields so later calls are ignored.
 */
package com.qihoo360.antilostwatch.ui.view;

import com.qihoo360.antilostwatch.http.RequestListener;

class TextResultCallback implements RequestListener {
    private DeviceStateInfoView infoView;
    private String deviceId;

    public TextResultCallback(DeviceStateInfoView infoView, String deviceId) {
        this.infoView = infoView;
        this.deviceId = deviceId;
    }
    public void onStart() {}
    public void onResult(int statusCode, String res) {
        if (infoView != null) {
            infoView.onRewardQueryResult(res, deviceId);
            infoView = null;
            deviceId = null;
        }
    }
    public void onFinish() { }
}
