/*
 * Holds a kid's name, phone number and gender behind string keys, built directly on BaseData
 * rather than on the member model; unknown keys are passed to BaseData.
 */
package com.qihoo360.antilostwatch.ui.activity.members.model;

import com.qihoo360.antilostwatch.data.model.BaseData;

public class KidInfo extends BaseData {

    // kid's name
    public static final String FIELD_KIDNAME = "kid_name";

    private String kidName = "";

    public static final String FIELD_PHONE_NUMBER = "phone_number";

    private String phoneNumber = "";

    public static final String FIELD_KIDGENDER = "kid_gender";

    private int kidGender = 0;

    {
        // Name and phone use code 1 and gender uses code 0, matching how MemberInfo marks its
        // string and int fields.
        fieldTypes.put(FIELD_KIDNAME, 1);
        fieldTypes.put(FIELD_PHONE_NUMBER, 1);
        fieldTypes.put(FIELD_KIDGENDER, 0);
    }

    @Override
    public Object getValue(String key) {
        if (FIELD_KIDNAME.equals(key)) {
            return kidName;
        }
        if (FIELD_PHONE_NUMBER.equals(key)) {
            return phoneNumber;
        }
        if (FIELD_KIDGENDER.equals(key)) {
            return Integer.valueOf(kidGender);
        }
        return super.getValue(key);
    }

    @Override
    public void setValue(String key, Object value) {
        if (FIELD_KIDNAME.equals(key)) {
            kidName = value.toString();
        } else if (FIELD_PHONE_NUMBER.equals(key)) {
            phoneNumber = value.toString();
        } else if (FIELD_KIDGENDER.equals(key)) {
            // Gender must arrive as an Integer; any other type, such as a numeric string, throws
            // ClassCastException here.
            kidGender = ((Integer)value).intValue();
        } else {
            super.setValue(key, value);
        }
    }
}
