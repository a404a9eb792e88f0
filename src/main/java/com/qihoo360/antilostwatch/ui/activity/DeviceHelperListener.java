/*
 * Operation listener for DeviceInfoActivity: a completed operation sets RESULT_OK and closes the
 * activity, and the flagged completion is ignored.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.app.Activity;

import com.qihoo360.antilostwatch.manager.OperationListener;

class DeviceHelperListener implements OperationListener {
    final DeviceInfoActivity activity;

    DeviceHelperListener(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleteWithFlag(int what, boolean flag) {
    }

    @Override
    public void onComplete(int what) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
