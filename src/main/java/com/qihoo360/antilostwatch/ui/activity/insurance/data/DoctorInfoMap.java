/*
 * Fills a TaiKangDoctorInfo from a parsed "doctor" JSON object. The constructor adds the doctor
 * keys to the type table inherited from InsuranceBaseMap, put routes each known key to a model
 * setter, and get with a null or empty key returns the filled model. Keys not handled here fall
 * through to the superclass.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.data;

import android.text.TextUtils;

import com.qihoo360.antilostwatch.dao.model.TaiKangDoctorInfo;

public class DoctorInfoMap extends InsuranceBaseMap {
    /**
     * Created once and filled in place, so each parsed object needs its own DoctorInfoMap; the
     * factory supplies a new one each time.
     */
    private TaiKangDoctorInfo doctorInfo;

    public DoctorInfoMap() {
        doctorInfo = null;
        doctorInfo = new TaiKangDoctorInfo();
        // Every doctor key is typed 1, the string kind, which is why put casts these values to
        // String.
        fields.put("qid", Integer.valueOf(1));
        fields.put("doc_submit_time", Integer.valueOf(1));
        fields.put("doc_start_time", Integer.valueOf(1));
        fields.put("doc_end_time", Integer.valueOf(1));
        fields.put("doc_status", Integer.valueOf(1));
    }

    @Override
    public Object get(String s) {
        // A null or empty key returns the whole model; InsuranceCacheUtil calls get(null) after
        // parsing.
        if (TextUtils.isEmpty(s))
            return doctorInfo;
        else
            return super.get(s);
    }

    @Override
    public void put(String s, Object obj) {
        if ("parent".equals(s)) {
            doctorInfo.setParent((String) obj);
            return;
        }
        if ("parent_name".equals(s)) {
            doctorInfo.setParentName((String) obj);
            return;
        }
        if ("parent_id".equals(s)) {
            doctorInfo.setParentIdcard((String) obj);
            return;
        }
        if ("parent_phone".equals(s)) {
            doctorInfo.setParentphone((String) obj);
            return;
        }
        if ("parent_email".equals(s)) {
            doctorInfo.setParentEmail((String) obj);
            return;
        }
        if ("kid_name".equals(s)) {
            doctorInfo.setKidname((String) obj);
            return;
        }
        if ("kid_id".equals(s)) {
            doctorInfo.setKididcard((String) obj);
            return;
        }
        if ("kid_province".equals(s)) {
            doctorInfo.setKidProvince((String) obj);
            return;
        }
        if ("device_id".equals(s)) {
            doctorInfo.setUid((String) obj);
            return;
        }
        // Both spellings of the device key set the same uid; if both appear, the later put wins.
        if ("deviceId".equals(s)) {
            doctorInfo.setUid((String) obj);
            return;
        }
        if ("doc_submit_time".equals(s)) {
            doctorInfo.setDocsubmittime((String) obj);
            return;
        }
        if ("doc_start_time".equals(s)) {
            doctorInfo.setDocstarttime((String) obj);
            return;
        }
        if ("doc_end_time".equals(s)) {
            doctorInfo.setDocendtime((String) obj);
            return;
        }
        if ("doc_status".equals(s)) {
            doctorInfo.setDocstatus((String) obj);
            return;
        }
        if ("qid".equals(s)) {
            doctorInfo.setQid((String) obj);
            return;
        }
        if ("insurance_status".equals(s)) {
            // insurance_status is typed 0 (int) in the base table, so obj is an Integer; 0 maps to
            // device status 1, 1 maps to 0, and any other value leaves the status unchanged.
            int i = ((Integer) obj).intValue();
            if (i == 0) {
                doctorInfo.setDeviceStatus(1);
                return;
            }
            if (i == 1) {
                doctorInfo.setDeviceStatus(0);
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
