/*
 * Retry handler for the insurance fragment that replaces the shown record with a fresh one marked
 * device status -3 and redraws it through updateByDeviceStatus.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.os.AsyncTask;

import com.qihoo360.antilostwatch.dao.model.TaiKangInsuredAntilostInfo;
import com.qihoo360.antilostwatch.ui.view.online.OnRetryListener;

class FragmentRefreshCallback implements OnRetryListener {
    final TaiKangInsuredAntilostFragment fragment;

    FragmentRefreshCallback(TaiKangInsuredAntilostFragment fragment) {
        this.fragment = fragment;
    }

    public void onRetry() {
        // Only retry when no request is currently running
        if (this.fragment.loadTask == null || this.fragment.loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            // A new object is created instead of changing the old one, so no fields from the
            // previous record remain in what is displayed.
            this.fragment.insuranceInfo = new TaiKangInsuredAntilostInfo();
            this.fragment.insuranceInfo.setDeviceStatus(-3);
            this.fragment.updateByDeviceStatus(this.fragment.insuranceInfo);
        }
    }
}
