/*
 * Request listener for a ring-type change. A progress message is shown on start. When the server
 * answers with retcode 0 and errcode 100, handler message 1 is scheduled after 20000 ms and the
 * progress stays up. Any other result hides the progress and shows the errcode.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.api.result.JsonResponse;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.manager.ErrorHelper;

class RingSettingCallback implements RequestListener {

    final DeviceRingSettingActivity activity;

    RingSettingCallback(DeviceRingSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        this.activity.showProgress(this.activity.getString(R.string.setting_mute_ring_msg));
    }

    @Override
    public void onResult(int status, String response) {
        try {
            JsonResponse json = new JsonResponse();
            new JsonParser(json, null).parseJson(response);

            // A missing retcode defaults to 1 and counts as failure. A missing errcode defaults to
            // 0, which also fails the check against 100.
            int retCode = json.optInt("retcode", 1);
            int errCode = json.optInt("errcode", 0);
            if (retCode == 0 && errCode == 100) {
                // If message 1 is delivered, RingSettingHandlerCallback toasts the failure,
                // refreshes the monitor item, resets pendingAction and hides the progress.
                this.activity.messageHandler.sendEmptyMessageDelayed(1, 20000);
            } else {
                this.activity.dismissProgress();
                ErrorHelper.showError(this.activity.activity, errCode);
            }
        } catch (Exception e) {
            this.activity.dismissProgress();
            // Parse or handling exceptions are reported as error -2.
            ErrorHelper.showError(this.activity.activity, -2);
        }
    }

    @Override
    public void onFinish() {

    }

}
