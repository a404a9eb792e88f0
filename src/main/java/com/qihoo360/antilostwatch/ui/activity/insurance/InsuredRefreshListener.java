/*
 * Retry handler that, unless the fragment's insurance task is running, replaces insuredInfo with a
 * fresh record at device status -3 and redraws the view. While the task runs, a retry does
 * nothing.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.os.AsyncTask;

import com.qihoo360.antilostwatch.dao.model.TaiKangInsuredInfo;
import com.qihoo360.antilostwatch.ui.view.online.OnRetryListener;

class InsuredRefreshListener implements OnRetryListener {
    final TaiKangInsuredFragment fragment;

    InsuredRefreshListener(TaiKangInsuredFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onRetry() {
        if (fragment.insuranceTask == null || fragment.insuranceTask.getStatus() != AsyncTask.Status.RUNNING) {
            fragment.insuredInfo = new TaiKangInsuredInfo();
            fragment.insuredInfo.setDeviceStatus(-3);
            fragment.updateView(fragment.insuredInfo);
        }
    }
}
