/*
 * Applies pushed insured info to the fragment. A push is used only when the fragment has a userId
 * and the pushed record's uid matches it; other broadcasts are ignored. A device insurance status
 * of -5 removes the stored record and redraws the view from storage. Any other status merges the
 * push with the stored record and saves it.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo360.antilostwatch.dao.model.TaiKangInsuredInfo;

class InsuredInfoPushReceiver extends BroadcastReceiver {
    final TaiKangInsuredFragment fragment;

    InsuredInfoPushReceiver(TaiKangInsuredFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        TaiKangInsuredInfo pushed = (TaiKangInsuredInfo) intent.getSerializableExtra("push_insure_info");
        TaiKangInsuredInfo userInfo;
        if (!TextUtils.isEmpty(fragment.userId) && pushed != null
                && fragment.userId.equals(pushed.getUid())) {
            fragment.insuredInfo = pushed;

            if (fragment.insuredInfo.getDeviceInsStatus() == -5) {
                fragment.deleteInsuredInfo(fragment.insuredInfo.getUid());
                // Re-reads the store after the delete and shows that result, not the pushed
                // record.
                fragment.insuredInfo = fragment.queryInsuredInfo(fragment.insuredInfo.getUid());
                fragment.updateView(fragment.insuredInfo);
            } else {
                userInfo = fragment.queryInsuredInfo(fragment.userId);
                // Without a stored record, the push replaces insuredInfo in memory but is not
                // saved.
                if (userInfo != null) {
                    fragment.copyInsuranceFields(userInfo, fragment.insuredInfo);
                    fragment.saveInsuredInfo(fragment.insuredInfo);
                }
            }
        }
    }
}
