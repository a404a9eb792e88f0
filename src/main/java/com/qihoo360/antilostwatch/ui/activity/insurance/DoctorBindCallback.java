/*
 * Processes the doctor binding query reply and updates the activity's doctorInfo. A reply with
 * retcode 0 and errcode 100 carries doctor info. If that info has a parent phone, it is marked
 * status 1 and saved. If it has none, the local copy for the current qid is deleted and the info
 * is applied with status 0. Errcode 515 also deletes the local copy, then applies a fresh empty
 * info with status 0.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.text.TextUtils;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.TaiKangDoctorInfo;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.ui.activity.insurance.data.DoctorInfoMap;

class DoctorBindCallback implements RequestListener {
    final TaiKangDoctorActivity activity;
    DoctorBindCallback(TaiKangDoctorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(int reason, String data) {
        try {
            DoctorInfoMap doctorInfoMap = new DoctorInfoMap();
            JsonParser jsonParser = new JsonParser();
            jsonParser.setResult(doctorInfoMap);
            jsonParser.parseJson(data);

            // A missing retcode defaults to 1 and a missing errcode to 0, so a reply that lacks
            // either field takes neither branch.
            int code = doctorInfoMap.optInt("retcode", 1);
            int resultCode = doctorInfoMap.optInt("errcode", 0);
            if (code == 0 && resultCode == 100) {
                // The parsed doctor info is read from the map under the null key.
                activity.doctorInfo = (TaiKangDoctorInfo) doctorInfoMap.get(null);
                if (!TextUtils.isEmpty(this.activity.doctorInfo.getParentphone())) {
                    activity.doctorInfo.setDeviceStatus(1);
                    this.activity.saveDoctorInfo(activity.doctorInfo);
                } else {
                    this.activity.deleteDoctorInfo(WatchApplication.getPreferences().getQid());
                    activity.doctorInfo.setDeviceStatus(0);
                    this.activity.applyDoctorInfo(activity.doctorInfo);
                }
            } else if (resultCode == 515) {
                this.activity.deleteDoctorInfo(WatchApplication.getPreferences().getQid());
                activity.doctorInfo = new TaiKangDoctorInfo();
                activity.doctorInfo.setDeviceStatus(0);
                this.activity.applyDoctorInfo(activity.doctorInfo);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onFinish() {

    }
}
