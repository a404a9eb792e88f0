/*
 * Receives pushed doctor info and syncs the doctor activity with it. An info whose device
 * insurance status is -5 causes that uid's local record to be deleted, and the locally stored info
 * is then reloaded and applied. Any other info is saved.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.antilostwatch.dao.model.TaiKangDoctorInfo;

class DoctorInfoPushReceiver extends BroadcastReceiver {
    final TaiKangDoctorActivity activity;

    DoctorInfoPushReceiver(TaiKangDoctorActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // doctorInfo is overwritten even when the extra is absent. In that case it becomes null
        // and both branches are skipped.
        this.activity.doctorInfo = (TaiKangDoctorInfo) intent.getSerializableExtra("push_doctor_info");
        if (this.activity.doctorInfo != null) {
            if (this.activity.doctorInfo.getDeviceInsStatus() == -5) {
                this.activity.deleteDoctorInfo(this.activity.doctorInfo.getUid());
                this.activity.doctorInfo = this.activity.loadLocalDoctorInfo();
                this.activity.applyDoctorInfo(this.activity.doctorInfo);
                return;
            }
            this.activity.saveDoctorInfo(this.activity.doctorInfo);
        }
    }
}
