/*
 * Receives pushed insurance records and applies only those for the fragment's userId, updating
 * local storage and the display.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo360.antilostwatch.dao.model.TaiKangInsuredAntilostInfo;

class InsureInfoReceiver extends BroadcastReceiver {
    final TaiKangInsuredAntilostFragment fragment;

    InsureInfoReceiver(TaiKangInsuredAntilostFragment fragment) {
        this.fragment = fragment;
    }

    public void onReceive(Context context, Intent intent) {
        // The pushed object replaces insuranceInfo only when it is for the fragment's uid.
        TaiKangInsuredAntilostInfo pushed = (TaiKangInsuredAntilostInfo) intent.getSerializableExtra("push_insure_info");
        if (!TextUtils.isEmpty(this.fragment.userId) && pushed != null && this.fragment.userId.equals(pushed.getUid())) {
            this.fragment.insuranceInfo = pushed;
            // A device insurance status of -5 removes the stored record for this uid, reloads
            // whatever the store now holds for it and redraws with that.
            if (this.fragment.insuranceInfo.getDeviceInsStatus() == -5) {
                this.fragment.deleteByUid(this.fragment.insuranceInfo.getUid());
                this.fragment.insuranceInfo = this.fragment.loadInfoByUid(this.fragment.insuranceInfo.getUid());
                this.fragment.updateByDeviceStatus(this.fragment.insuranceInfo);
                return;
            }
            // In all other cases the pushed record is saved only if a stored record already
            // exists, after both records go through fillMissingInsurance. With no stored record,
            // the pushed one only replaces the in-memory field.
            TaiKangInsuredAntilostInfo findInfo = this.fragment.loadInfoByUid(this.fragment.userId);
            if (findInfo != null) {
                this.fragment.fillMissingInsurance(findInfo, this.fragment.insuranceInfo);
                this.fragment.saveInsuranceInfo(this.fragment.insuranceInfo);
            }
        }
    }
}
