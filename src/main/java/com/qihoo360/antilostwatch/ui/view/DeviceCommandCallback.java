/*
 * Request listener that passes one send result and the captured device id to
 * infoView.handleSendResult. It then clears both references, so any later onResult call is
 * ignored.
 */
package com.qihoo360.antilostwatch.ui.view;

import com.qihoo360.antilostwatch.http.RequestListener;

class DeviceCommandCallback implements RequestListener {
    private DeviceStateInfoView infoView;
    private String deviceId;

    public DeviceCommandCallback(DeviceStateInfoView infoView, String deviceId) {
        this.infoView = infoView;
        this.deviceId = deviceId;
    }
    public void onStart() { }
    /**
     * The status code is ignored; only the response body and device id are forwarded.
     */
    public void onResult(int statusCode, String res) {
        if (infoView != null) {
            infoView.handleSendResult(res, deviceId);
            infoView = null;
            deviceId = null;
        }
    }
    public void onFinish() { }
}
