/*
 * Request listener for the loading activity that forwards the first reply to the target activity's
 * handleResponse.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import com.qihoo360.antilostwatch.http.RequestListener;

class LoadingCallback implements RequestListener {
    final TaikangInsuredLoadingActivity activity;
    // Cleared after the first result so it is delivered only once
    private TaikangInsuredLoadingActivity target;

    public LoadingCallback(TaikangInsuredLoadingActivity activity, TaikangInsuredLoadingActivity target) {
        this.activity = activity;
        this.target = target;
    }

    public void onStart() {
    }

    public void onFinish() {
    }

    /**
     * The status code is not checked, and any later result is dropped because target is null after
     * the first one.
     */
    public void onResult(int statusCode, String response) {
        if (this.target != null) {
            this.target.handleResponse(response);
            this.target = null;
        }
    }
}
