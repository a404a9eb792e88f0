/*
 * Combines the two responses of the fragment's insurance task into one outcome. The first
 * request's response is parsed into an InsuredYwMap and the second into a JsonResponse, each
 * looked up in the results table by its request's hashCode. The errcodes of both decide whether
 * the insured info is saved, whether the second response is cached for the user, or which code
 * goes to handleResultCode. Any exception on this path reports code 0.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.text.TextUtils;
import android.view.View;

import com.qihoo360.antilostwatch.dao.model.TaiKangInsuredInfo;
import com.qihoo360.antilostwatch.http.BaseRequest;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.api.result.JsonResponse;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.HttpCallback;
import com.qihoo360.antilostwatch.ui.activity.insurance.data.InsuranceCacheUtil;
import com.qihoo360.antilostwatch.ui.activity.insurance.data.InsuredYwMap;

import java.util.ArrayList;
import java.util.Hashtable;

class InsuredDoctorRequestCallback implements HttpCallback {
    final TaiKangInsuredFragment fragment;

    InsuredDoctorRequestCallback(TaiKangInsuredFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * True for errcode 100, 515 or 508; it is applied only to the second response's errcode.
     */
    private boolean isSuccessCode(int errcode) {
        if (errcode == 100
                || errcode == 515
                || errcode == 508) {
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        fragment.loadingView.setVisibility(View.VISIBLE);
        fragment.loadingView.showLoading();
    }

    @Override
    public void onResult(int id, String result) {
    }

    @Override
    public void onResults(Hashtable reps) {
        // Index 0 is read as the first response and index 1 as the second. With fewer than two
        // requests the lookup throws, which ends in handleResultCode(0).
        ArrayList<BaseRequest> requests = fragment.insuranceTask.getRequests();

        try {
            int ywreqid = requests.get(0).hashCode();
            int fdreqid = requests.get(1).hashCode();
            InsuredYwMap ywResult = new InsuredYwMap();
            JsonParser parser = new JsonParser();
            parser.setResult(ywResult);
            parser.parseJson((String) reps.get(ywreqid));

            String responseFd = (String) reps.get(fdreqid);
            JsonResponse fdResult = new JsonResponse();
            parser = new JsonParser();
            parser.setResult(fdResult);
            parser.parseJson(responseFd);
            // Absent fields default to retcode 1 and errcode 0.
            int ywRetCode = ywResult.optInt("retcode", 1);
            int fdRetCode = fdResult.optInt("retcode", 1);
            int ywerrcode = ywResult.optInt("errcode", 0);
            int fderrcode = fdResult.optInt("errcode", 0);

            if (ywerrcode == 100 && isSuccessCode(fderrcode)) {
                fragment.insuredInfo = (TaiKangInsuredInfo) ywResult.get(null);
                // An empty kid ID card turns the first errcode of 100 into handleResultCode(508).
                // Otherwise the info is marked with device status 1 and saved.
                if (!TextUtils.isEmpty(fragment.insuredInfo.getKididcard())) {
                    fragment.insuredInfo.setDeviceStatus(1);
                    fragment.saveInsuredInfo(fragment.insuredInfo);
                } else {
                    fragment.handleResultCode(508);
                }

                //身份证信息正常，需要缓存绑定信息
                if (fderrcode == 100) {
                    InsuranceCacheUtil.saveCache(responseFd, fragment.userId);
                }
            } else if (ywerrcode == 508 && isSuccessCode(fderrcode)) {
                fragment.handleResultCode(508);
                //身份证信息正常，需要缓存绑定信息
                InsuranceCacheUtil.saveCache(responseFd, fragment.userId);
            } else {
                // When the first retcode is 0 the second errcode is reported; in every other case
                // the first errcode is. Example: first retcode 0 and errcode 100, with a second
                // errcode of 200, reports 200.
                int towhat = ywRetCode == 0 ? fderrcode :
                        fdRetCode == 0 ? ywerrcode : ywerrcode;
                fragment.handleResultCode(towhat);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fragment.handleResultCode(0);
        }
    }

    @Override
    public void onFinish() {
    }
}
