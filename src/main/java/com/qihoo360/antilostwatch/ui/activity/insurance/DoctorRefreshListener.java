/*
 * Retry handler for the doctor activity. It resets doctorInfo to a fresh info with status -3 and
 * applies it.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.os.AsyncTask;

import com.qihoo360.antilostwatch.dao.model.TaiKangDoctorInfo;
import com.qihoo360.antilostwatch.ui.view.online.OnRetryListener;

class DoctorRefreshListener implements OnRetryListener {
    final TaiKangDoctorActivity activity;

    DoctorRefreshListener(TaiKangDoctorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        // The reset is skipped while a query task is running, so a retry cannot reset state in the
        // middle of a query. A null task counts as idle.
        if (this.activity.queryTask == null || this.activity.queryTask.getStatus() != AsyncTask.Status.RUNNING) {
            this.activity.doctorInfo = new TaiKangDoctorInfo();
            this.activity.doctorInfo.setDeviceStatus(-3);
            this.activity.applyDoctorInfo(this.activity.doctorInfo);
        }
    }
}
