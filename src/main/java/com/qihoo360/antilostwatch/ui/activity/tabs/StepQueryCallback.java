/*
 * Request listener for the step query that passes the JSON reply and the request's tag to
 * TabSettingFragment.onStepResponse, and only for the first result.
 */
package com.qihoo360.antilostwatch.ui.activity.tabs;

import com.qihoo360.antilostwatch.http.RequestListener;

/**
 * 查询步数的回调
 */
class StepQueryCallback implements RequestListener {

    private TabSettingFragment fragment;
    private String tag;

    public StepQueryCallback(TabSettingFragment fragment, String tag) {
        this.fragment = fragment;
        this.tag = tag;
    }

    @Override
    public void onStart() {
        // Do nothing
    }

    @Override
    public void onResult(int statusCode, String json) {
        // 完成
        if (fragment != null) {
            fragment.onStepResponse(json, tag);
            // Both references are cleared after delivery, so a repeated onResult does nothing and
            // the fragment is not held.
            fragment = null;
            tag = null;
        }
    }

    @Override
    public void onFinish() {
        // Do nothing
    }
}
