/*
 * Base type table for the insurance JSON maps, listing the keys the doctor and insured objects
 * share with their value kinds; subclass constructors run after this and add their own keys.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.data;

import com.qihoo360.antilostwatch.api.result.JsonResponse;

public class InsuranceBaseMap extends JsonResponse {
    public InsuranceBaseMap() {
        // Value kind per JSON key: 0 = int, 1 = string
        fields.put("insurance_status", Integer.valueOf(0));
        fields.put("parent", Integer.valueOf(1));
        fields.put("parent_name", Integer.valueOf(1));
        fields.put("parent_id", Integer.valueOf(1));
        fields.put("parent_phone", Integer.valueOf(1));
        fields.put("parent_email", Integer.valueOf(1));
        fields.put("kid_name", Integer.valueOf(1));
        fields.put("kid_id", Integer.valueOf(1));
        fields.put("kid_province", Integer.valueOf(1));
        fields.put("device_id", Integer.valueOf(1));
        fields.put("deviceId", Integer.valueOf(1));
        // hard_code has no case in any subclass put shown, so its value goes to the superclass
        // put.
        fields.put("hard_code", Integer.valueOf(1));
    }
}
