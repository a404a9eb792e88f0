/*
 * Handles the joint result of the fragment's two-request load task. The first reply carries the
 * insured record and the second is a response cached per userId. Together, their errcodes decide
 * whether to save the record, report an error or cache the second reply.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.text.TextUtils;

import com.qihoo360.antilostwatch.dao.model.TaiKangInsuredAntilostInfo;
import com.qihoo360.antilostwatch.http.BaseRequest;
import com.qihoo360.antilostwatch.api.result.JsonResponse;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.ui.activity.insurance.data.InsuranceCacheUtil;
import com.qihoo360.antilostwatch.ui.activity.insurance.data.InsuredFdMap;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.HttpCallback;

import java.util.ArrayList;
import java.util.Hashtable;

class InsureResponseCallback implements HttpCallback {
    final TaiKangInsuredAntilostFragment fragment;

    InsureResponseCallback(TaiKangInsuredAntilostFragment fragment) {
        this.fragment = fragment;
    }

    public void onStart() {
        this.fragment.loadingView.setVisibility(0);
        this.fragment.loadingView.showLoading();
    }

    /**
     * The errcodes the second reply may carry while the result is still used are 100, 515 and 508.
     */
    private boolean isAcceptedCode(int code) {
        return code == 100 || code == 515 || code == 508;
    }

    public void onResult(int statusCode, String response) {
    }

    /**
     * Each reply is looked up in the table by its request's hashCode, so the task must key the
     * table the same way and keep the requests in the order 0 then 1.
     */
    public void onResults(Hashtable hashtable) {
        ArrayList requests = this.fragment.loadTask.getRequests();
        try {
            InsuredFdMap insuredFdMap = new InsuredFdMap();
            JsonParser jsonParser = new JsonParser();
            jsonParser.setResult(insuredFdMap);
            jsonParser.parseJson((String) hashtable.get(Integer.valueOf(((BaseRequest) requests.get(0)).hashCode())));
            String secondResponse = (String) hashtable.get(((BaseRequest) requests.get(1)).hashCode());
            JsonResponse jsonResponse = new JsonResponse();
            JsonParser jsonParser2 = new JsonParser();
            jsonParser2.setResult(jsonResponse);
            jsonParser2.parseJson(secondResponse);
            // Missing codes default to retcode 1 and errcode 0, so an absent field never reads as
            // success.
            int fdRetcode = insuredFdMap.optInt("retcode", 1);
            int responseRetcode = jsonResponse.optInt("retcode", 1);
            int fdErrcode = insuredFdMap.optInt("errcode", 0);
            int responseErrcode = jsonResponse.optInt("errcode", 0);
            // With a first errcode of 100, a record that has a kididcard gets status 1 and is
            // saved, and one without it is reported as 508. The second reply is cached only when
            // its own errcode is 100.
            if (fdErrcode == 100 && isAcceptedCode(responseErrcode)) {
                this.fragment.insuranceInfo = (TaiKangInsuredAntilostInfo) insuredFdMap.get(null);
                if (!TextUtils.isEmpty(this.fragment.insuranceInfo.getKididcard())) {
                    this.fragment.insuranceInfo.setDeviceStatus(1);
                    this.fragment.saveInsuranceInfo(this.fragment.insuranceInfo);
                } else {
                    this.fragment.handleErrorCode(508);
                }
                if (responseErrcode == 100) {
                    InsuranceCacheUtil.saveCache(secondResponse, this.fragment.userId);
                }
            } else if (fdErrcode == 508 && isAcceptedCode(responseErrcode)) {
                this.fragment.handleErrorCode(508);
                InsuranceCacheUtil.saveCache(secondResponse, this.fragment.userId);
            } else {
                // When the first request succeeded, report the second request's error code
                if (fdRetcode == 0) {
                    // For example, a first retcode of 0 with errcode 300 and a second errcode of
                    // 515 gives handleErrorCode(515), while a first retcode of 1 keeps 300.
                    fdErrcode = responseErrcode;
                }
                this.fragment.handleErrorCode(fdErrcode);
            }
        } catch (Exception e) {
            // Any parse or cast failure is reported as error code 0.
            e.printStackTrace();
            this.fragment.handleErrorCode(0);
        }
    }

    public void onFinish() {
    }
}
