package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo360.antilostwatch.dao.model.TaiKangInsuredAntilostInfo;

/**
 * Receives pushed insurance info and applies it only when it belongs to the fragment's current
 * uid.
 */
class InsureInfoReceiver extends BroadcastReceiver {
    final TaiKangInsuredAntilostFragment fragment;

    InsureInfoReceiver(TaiKangInsuredAntilostFragment fragment) {
        this.fragment = fragment;
    }

    public void onReceive(Context context, Intent intent) {
        // The pushed object replaces insuredInfo before the uid check, so a mismatched push still
        // overwrites the field.
        this.fragment.insuredInfo = (TaiKangInsuredAntilostInfo) intent.getSerializableExtra("push_insure_info");
        if (!TextUtils.isEmpty(this.fragment.uid) && this.fragment.insuredInfo != null && this.fragment.uid.equals(this.fragment.insuredInfo.getUid())) {
            // Status -5 drops the stored entry and shows whatever findInfo returns for that uid
            // afterward.
            if (this.fragment.insuredInfo.getDeviceInsStatus() == -5) {
                this.fragment.removeInsureInfo(this.fragment.insuredInfo.getUid());
                this.fragment.insuredInfo = this.fragment.findInfo(this.fragment.insuredInfo.getUid());
                this.fragment.showInfo(this.fragment.insuredInfo);
                return;
            }
            // A push updates the view only when an existing entry can be merged with it.
            TaiKangInsuredAntilostInfo findInfo = this.fragment.findInfo(this.fragment.uid);
            if (findInfo != null) {
                this.fragment.mergeInfo(findInfo, this.fragment.insuredInfo);
                this.fragment.showInsuredInfo(this.fragment.insuredInfo);
            }
        }
    }
}
