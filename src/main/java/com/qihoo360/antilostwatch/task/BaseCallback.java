package com.qihoo360.antilostwatch.task;

import android.app.Activity;

import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.http.RequestListener;

/**
 * Reads a reply into a BaseResponse and reports retcode 0 to onRequestSuccess, anything else
 * (also an unreadable reply, then with a null response) to onRequestFailure. A request that got
 * no HTTP 200 (ServerApi's codes: 0 or less for network errors) goes to onNetworkAnomaly instead.
 * Nothing is reported once the activity is finishing.
 */
public abstract class BaseCallback implements RequestListener {
    private final Activity activity;

    public BaseCallback(Activity activity) {
        this.activity = activity;
    }

    protected void onRequestSuccess(BaseResponse response) {
    }

    protected void onRequestFailure(int responseCode, BaseResponse response) {
    }

    protected void onNetworkAnomaly(Exception ex) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(int statusCode, String result) {
        if (activity != null && activity.isFinishing()) {
            return;
        }
        if (statusCode != 200) {
            onNetworkAnomaly(new Exception("HTTP status " + statusCode));
            return;
        }
        BaseResponse response = new BaseResponse();
        try {
            new JsonParser(response, null).parseJson(result);
        } catch (Exception e) {
            e.printStackTrace();
            onRequestFailure(statusCode, null);
            return;
        }
        if (response.optInt("retcode", 1) == 0) {
            onRequestSuccess(response);
        } else {
            onRequestFailure(statusCode, response);
        }
    }

    @Override
    public void onFinish() {
    }
}
