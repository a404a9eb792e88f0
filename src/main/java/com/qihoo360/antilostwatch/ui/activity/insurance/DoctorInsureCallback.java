/*
 * Combines the replies of the doctor activity's two-request query task. The first request returns
 * doctor binding info and the second returns an insurance response. Each reply is looked up in the
 * result map by its request's hashCode and parsed as JSON. Depending on the two errcodes, the
 * callback applies or saves the doctor info, caches the insurance reply, or reports a status code
 * to the activity.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.text.TextUtils;
import android.view.View;

import com.qihoo360.antilostwatch.dao.model.TaiKangDoctorInfo;
import com.qihoo360.antilostwatch.http.BaseRequest;
import com.qihoo360.antilostwatch.api.result.JsonResponse;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.HttpCallback;
import com.qihoo360.antilostwatch.ui.activity.insurance.data.DoctorInfoMap;
import com.qihoo360.antilostwatch.ui.activity.insurance.data.InsuranceCacheUtil;

import java.util.ArrayList;
import java.util.Hashtable;

class DoctorInsureCallback implements HttpCallback {
    final TaiKangDoctorActivity activity;
    DoctorInsureCallback(TaiKangDoctorActivity activity) {
        this.activity = activity;
    }

    /**
     * Insurance errcodes 100, 515 and 508 count as acceptable. Any other value sends the flow to
     * the final error branch.
     */
    private boolean isSuccessCode(int errCode) {
        return errCode == 100
                || errCode == 515
                || errCode == 508;
    }

    @Override
    public void onStart() {
        // The view is made visible before showLoading, so the spinner can be seen while the query
        // runs.
        this.activity.loadingView.setVisibility(View.VISIBLE);
        this.activity.loadingView.showLoading();
    }

    /**
     * Single results are not used, because all the work happens in onResults.
     */
    @Override
    public void onResult(int reason, String data) {
    }

    @Override
    public void onResults(Hashtable resultMap) {
        // Request order matters here: index 0 must be the doctor query and index 1 the insurance
        // query.
        ArrayList<BaseRequest> requestSet = activity.queryTask.getRequests();
        try {
            DoctorInfoMap doctorInfoMap = new DoctorInfoMap();
            JsonParser jsonParser = new JsonParser();
            jsonParser.setResult(doctorInfoMap);
            jsonParser.parseJson((String) resultMap.get(requestSet.get(0).hashCode()));

            String data = (String)resultMap.get(requestSet.get(1).hashCode());
            JsonResponse response = new JsonResponse();
            jsonParser = new JsonParser();
            jsonParser.setResult(response);
            jsonParser.parseJson(data);
            int status = response.optInt("retcode", 1);
            int code = doctorInfoMap.optInt("retcode", 1);
            int respCode = response.optInt("errcode", 0);
            int resultCode = doctorInfoMap.optInt("errcode", 0);

            // Example: doctor errcode 100 with insurance errcode 508 applies the doctor info but
            // skips the cache, since only 100 saves it.
            if (resultCode == 100 && isSuccessCode(respCode)) {
                activity.doctorInfo = (TaiKangDoctorInfo) doctorInfoMap.get(null);
                if (!TextUtils.isEmpty(this.activity.doctorInfo.getParentphone())) {
                    activity.doctorInfo.setDeviceStatus(1);
                    this.activity.saveDoctorInfo(activity.doctorInfo);
                } else {
                    activity.doctorInfo.setDeviceStatus(0);
                    this.activity.applyDoctorInfo(activity.doctorInfo);
                }

                if (respCode == 100) {
                    InsuranceCacheUtil.saveCache(data, this.activity.userId);
                }
            } else if (resultCode == 515 && isSuccessCode(respCode)) {
                this.activity.handleStatusCode(515);
                InsuranceCacheUtil.saveCache(data, this.activity.userId);
            } else {
                // Example: doctor retcode 0 and errcode 200 with insurance errcode 401 reports
                // 401. When the doctor retcode is not 0, the doctor errcode is reported instead.
                if (code == 0) {
                    code = respCode;
                } else if (status == 0) {
                    code = resultCode;
                } else {
                    code = resultCode;
                }

                this.activity.handleStatusCode(code);
            }
        } catch (Exception e) {
            // A parse failure, or a missing result, is reported as status 0.
            e.printStackTrace();
            this.activity.handleStatusCode(0);
        }
    }

    @Override
    public void onFinish() {

    }
}
