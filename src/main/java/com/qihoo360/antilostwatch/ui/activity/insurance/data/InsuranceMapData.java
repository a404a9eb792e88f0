/*
 * Top-level response holding three nested objects, ins_fd, ins_yw and doctor, each typed 4 in the
 * field table; put stores the parsed sub-maps, get returns them, and other keys go to
 * JsonResponse.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.data;

import com.qihoo360.antilostwatch.api.result.JsonResponse;

public class InsuranceMapData extends JsonResponse {
    private DoctorInfoMap doctorEntry;
    private InsuredFdMap insFdEntry;
    private InsuredYwMap insYwEntry;

    public InsuranceMapData() {
        insFdEntry = null;
        insYwEntry = null;
        doctorEntry = null;
        // These three names also key the factories in InsuranceTypeMap.
        fields.put("ins_fd", Integer.valueOf(4));
        fields.put("ins_yw", Integer.valueOf(4));
        fields.put("doctor", Integer.valueOf(4));
    }

    @Override
    public Object get(String s) {
        if ("ins_fd".equals(s))
            return insFdEntry;
        if ("ins_yw".equals(s))
            return insYwEntry;
        if ("doctor".equals(s))
            return doctorEntry;
        else
            return super.get(s);
    }

    @Override
    public void put(String s, Object obj) {
        if ("ins_fd".equals(s)) {
            // Each cast assumes the matching map type for its key; any other type throws
            // ClassCastException.
            insFdEntry = (InsuredFdMap) obj;
            return;
        }
        if ("ins_yw".equals(s)) {
            insYwEntry = (InsuredYwMap) obj;
            return;
        }
        if ("doctor".equals(s)) {
            doctorEntry = (DoctorInfoMap) obj;
            return;
        } else {
            super.put(s, obj);
            return;
        }
    }
}
