/*
 * Request listener for a ring setting whose failure path restores the volume item. A progress
 * message is shown on start. A result with retcode 0 and errcode 100 keeps the progress up and
 * schedules handler message 2 after 20000 ms. Any other result, or a parse error, hides the
 * progress, refreshes the volume item and shows the error.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.api.result.JsonResponse;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.manager.ErrorHelper;

class RingMuteCallback implements RequestListener {
    final DeviceRingSettingActivity activity;

    private int optionValue;
    private int optionMode;

    public RingMuteCallback(DeviceRingSettingActivity activity, int optionValue, int optionMode) {
        this.activity = activity;
        this.optionValue = -1;
        this.optionMode = 1;

        this.optionValue = optionValue;
        this.optionMode = optionMode;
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

            // These defaults make a missing retcode count as failure (1) and a missing errcode
            // read as 0, which also fails the test against 100.
            int retCode = json.optInt("retcode", 1);
            int errCode = json.optInt("errcode", 0);
            if (retCode == 0 && errCode == 100) {
                // If message 2 is delivered, RingSettingHandlerCallback shows the failure toast,
                // refreshes the volume item, resets pendingAction and hides the progress.
                this.activity.messageHandler.sendEmptyMessageDelayed(2, 20000);
            } else {
                this.activity.dismissProgress();
                this.activity.refreshVolumeItem();
                ErrorHelper.showError(this.activity.activity, errCode);
            }
        } catch (Exception e) {
            this.activity.dismissProgress();
            this.activity.refreshVolumeItem();
            // Any exception while parsing or handling is reported as error -2.
            ErrorHelper.showError(this.activity.activity, -2);
        }
    }

    @Override
    public void onFinish() {
    }
}
