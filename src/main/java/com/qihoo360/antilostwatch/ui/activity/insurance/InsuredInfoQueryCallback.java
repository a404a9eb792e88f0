/*
 * Reconciles the locally stored insured info with the server's answer to a query. The response is
 * parsed into an InsuredYwMap. Retcode 0 with errcode 100 saves the returned record with device
 * status 1, or, when the record lacks a uid or kid ID card, deletes the local record and shows
 * status 0. Errcodes 508 and 507 also delete the record and show an empty one.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.text.TextUtils;

import com.qihoo360.antilostwatch.dao.model.TaiKangInsuredInfo;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.ui.activity.insurance.data.InsuredYwMap;

class InsuredInfoQueryCallback implements RequestListener {
    final TaiKangInsuredFragment fragment;

    InsuredInfoQueryCallback(TaiKangInsuredFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onStart() {
    }

    @Override
    public void onResult(int id, String result) {
        // An empty result is ignored and leaves all state unchanged.
        if (!TextUtils.isEmpty(result)) {
            InsuredYwMap resObject = new InsuredYwMap();
            JsonParser parser = new JsonParser(resObject, null);

            try {
                parser.parseJson(result);
                // Casting a missing retcode or errcode to int throws; the empty catch below
                // swallows it, so the view does not change.
                int retcode = (int) resObject.get("retcode");
                int errcode = (int) resObject.get("errcode");
                TaiKangInsuredInfo readFromNetInfo = (TaiKangInsuredInfo) resObject.get(null);
                if (retcode == 0 && errcode == 100) {
                    if (TextUtils.isEmpty(readFromNetInfo.getUid())
                            || TextUtils.isEmpty(readFromNetInfo.getKididcard())) {
                        //认证数据被删除了或者没有身份证数据
                        fragment.deleteInsuredInfo(fragment.userId);
                        readFromNetInfo.setDeviceStatus(0);
                        fragment.updateView(readFromNetInfo);
                    } else {
                        readFromNetInfo.setDeviceStatus(1);
                        fragment.saveInsuredInfo(readFromNetInfo);
                    }
                } else if (errcode == 508 || errcode == 507) {
                    fragment.deleteInsuredInfo(fragment.userId);
                    fragment.insuredInfo = new TaiKangInsuredInfo();
                    fragment.insuredInfo.setDeviceStatus(0);
                    fragment.updateView(fragment.insuredInfo);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onFinish() {
    }

}
