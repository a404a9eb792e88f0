/*
 * Parses a server reply about the antilost insurance record. Depending on its codes, it either
 * stores the returned record or drops the local one, then refreshes the fragment's display through
 * updateByDeviceStatus.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.text.TextUtils;

import com.qihoo360.antilostwatch.dao.model.TaiKangInsuredAntilostInfo;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.ui.activity.insurance.data.InsuredFdMap;

class CaptchaResponseCallback implements RequestListener {
    final TaiKangInsuredAntilostFragment fragment;

    CaptchaResponseCallback(TaiKangInsuredAntilostFragment fragment) {
        this.fragment = fragment;
    }

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onResult(int statusCode, String response) {
        // An empty or null response changes nothing. Any exception while parsing or reading the
        // map is swallowed, so a malformed reply skips the remaining steps.
        if (!TextUtils.isEmpty(response)) {
            InsuredFdMap insuredFdMap = new InsuredFdMap();
            JsonParser jsonParser = new JsonParser(insuredFdMap, null);
            try {
                jsonParser.parseJson(response);
                int intValue = ((Integer) insuredFdMap.get("retcode")).intValue();
                int intValue2 = ((Integer) insuredFdMap.get("errcode")).intValue();
                TaiKangInsuredAntilostInfo taiKangInsuredAntilostInfo = (TaiKangInsuredAntilostInfo) insuredFdMap.get(null);
                // On success with retcode 0 and errcode 100, a record that lacks a uid or
                // kididcard is treated as not insured: the stored entry for userId is removed and
                // device status 0 is shown. A complete record gets status 1 and is saved.
                if (intValue == 0 && intValue2 == 100) {
                    if (TextUtils.isEmpty(taiKangInsuredAntilostInfo.getUid()) || TextUtils.isEmpty(taiKangInsuredAntilostInfo.getKididcard())) {
                        this.fragment.deleteByUid(this.fragment.userId);
                        taiKangInsuredAntilostInfo.setDeviceStatus(0);
                        this.fragment.updateByDeviceStatus(taiKangInsuredAntilostInfo);
                        return;
                    }
                    taiKangInsuredAntilostInfo.setDeviceStatus(1);
                    this.fragment.saveInsuranceInfo(taiKangInsuredAntilostInfo);
                } else if (intValue2 == 508 || intValue2 == 507) {
                    this.fragment.deleteByUid(this.fragment.userId);
                    this.fragment.insuranceInfo = new TaiKangInsuredAntilostInfo();
                    this.fragment.insuranceInfo.setDeviceStatus(0);
                    this.fragment.updateByDeviceStatus(this.fragment.insuranceInfo);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
