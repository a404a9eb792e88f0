/*
 * Handles the server reply to a family phone change on the detail fragment. Loading is shown on
 * start and hidden on any result, and then the JSON body is parsed. On retcode 0 the new phone is
 * stored and broadcast, and success is reported as code 100. Otherwise the server's errcode and
 * errmsg are passed on.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.api.result.JsonResponse;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;

class DetailPhoneSaveCallback implements RequestListener {
    final TaiKangDoctorDetailFragment fragment;
    private String phone = null;

    public DetailPhoneSaveCallback(TaiKangDoctorDetailFragment fragment, String phone) {
        this.fragment = fragment;
        this.phone = phone;
    }

    @Override
    public void onStart() {
        this.fragment.showLoading();
    }

    @Override
    public void onResult(int reason, String data) {
        this.fragment.hideLoading();
        try {
            JsonResponse response = new JsonResponse();
            JsonParser jsonParser = new JsonParser();
            jsonParser.setResult(response);
            jsonParser.parseJson(data);

            // A missing retcode defaults to 1, so a reply without one counts as a failure.
            int code = response.optInt("retcode", 1);
            if (code == 0) {
                this.fragment.doctorInfo.setParentphone(this.phone);
                TaiKangDoctorActivity.sendDoctorChangeBroadcast(this.fragment.getActivity(), this.fragment.doctorInfo);
                // The list item is updated only while the activity is not finishing. The stored
                // info and the broadcast happen either way.
                if (!this.fragment.getActivity().isFinishing()) {
                    this.fragment.familyPhoneItem.setContent(this.phone);
                }
                this.fragment.handleModifyResult(100, "");
            } else {
                int errorCode = response.optInt("errcode", -1);
                String msg = response.getString("errmsg");
                this.fragment.handleModifyResult(errorCode, msg);
            }
        } catch (Exception e) {
            // Any parse or lookup error is reported as code -2 with an empty message.
            this.fragment.handleModifyResult(-2, "");
        }
    }

    @Override
    public void onFinish() {
    }
}
