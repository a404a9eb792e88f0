/*
 * Fills a TaiKangInsuredAntilostInfo from the parsed "ins_fd" JSON object. The constructor extends
 * InsuranceBaseMap's type table with the ins_* keys, put routes each known key to a setter on the
 * model, and get with a null or empty key returns the model. Keys not handled here go to the
 * superclass put.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.data;

import android.text.TextUtils;

import com.qihoo360.antilostwatch.dao.model.TaiKangInsuredAntilostInfo;

/**
 * Parses the "ins_fd" object into a TaiKangInsuredAntilostInfo; its fields match InsuredYwMap.
 */
public class InsuredFdMap extends InsuranceBaseMap {
    /**
     * One model per map instance, filled in place; InsuredFdMapFactory makes a new map for each
     * parsed object.
     */
    private TaiKangInsuredAntilostInfo insuredInfo;

    public InsuredFdMap() {
        insuredInfo = null;
        insuredInfo = new TaiKangInsuredAntilostInfo();
        // All ins_* keys, including ins_status, are typed 1 (string), so put casts them to String.
        fields.put("ins_id", Integer.valueOf(1));
        fields.put("ins_status", Integer.valueOf(1));
        fields.put("ins_submit_time", Integer.valueOf(1));
        fields.put("ins_start_time", Integer.valueOf(1));
        fields.put("ins_end_time", Integer.valueOf(1));
    }

    @Override
    public Object get(String s) {
        // get(null) or get("") yields the filled model; any other key goes to the superclass get.
        if (TextUtils.isEmpty(s))
            return insuredInfo;
        else
            return super.get(s);
    }

    @Override
    public void put(String s, Object obj) {
        if ("parent".equals(s)) {
            insuredInfo.setParent((String) obj);
            return;
        }
        if ("parent_name".equals(s)) {
            insuredInfo.setParentName((String) obj);
            return;
        }
        if ("parent_id".equals(s)) {
            insuredInfo.setParentIdcard((String) obj);
            return;
        }
        if ("parent_phone".equals(s)) {
            insuredInfo.setParentphone((String) obj);
            return;
        }
        if ("parent_email".equals(s)) {
            insuredInfo.setParentEmail((String) obj);
            return;
        }
        if ("kid_name".equals(s)) {
            insuredInfo.setKidname((String) obj);
            return;
        }
        if ("kid_id".equals(s)) {
            insuredInfo.setKididcard((String) obj);
            return;
        }
        if ("kid_province".equals(s)) {
            insuredInfo.setKidProvince((String) obj);
            return;
        }
        if ("device_id".equals(s)) {
            insuredInfo.setUid((String) obj);
            return;
        }
        // deviceId and device_id both set the uid; if both appear, whichever put runs last wins.
        if ("deviceId".equals(s)) {
            insuredInfo.setUid((String) obj);
            return;
        }
        if ("ins_id".equals(s)) {
            insuredInfo.setInsid((String) obj);
            return;
        }
        if ("ins_status".equals(s)) {
            insuredInfo.setInsstatus((String) obj);
            return;
        }
        if ("ins_submit_time".equals(s)) {
            insuredInfo.setInssubmittime((String) obj);
            return;
        }
        if ("ins_start_time".equals(s)) {
            insuredInfo.setInsstarttime((String) obj);
            return;
        }
        if ("ins_end_time".equals(s)) {
            insuredInfo.setInsendtime((String) obj);
            return;
        }
        // insurance_status is typed int, so obj is an Integer: 0 gives device status 1, 1 gives
        // -3, 2 gives -2, and any other value, such as 5, leaves the status unchanged; unlike
        // DoctorInfoMap, 1 maps to -3 here.
        if ("insurance_status".equals(s)) {
            int i = ((Integer) obj).intValue();
            if (i == 0) {
                insuredInfo.setDeviceStatus(1);
                return;
            }
            if (i == 1) {
                insuredInfo.setDeviceStatus(-3);
                return;
            }
            if (i == 2) {
                insuredInfo.setDeviceStatus(-2);
                return;
            } else {
                return;
            }
        } else {
            super.put(s, obj);
            return;
        }
    }
}
