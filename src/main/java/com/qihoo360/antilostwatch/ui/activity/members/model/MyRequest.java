/*
 * Member entry that adds a single request_id string, which delete requests send to identify it.
 */
package com.qihoo360.antilostwatch.ui.activity.members.model;

/**
 * Entry of the own request list, identified by a request id.
 */
public class MyRequest extends MemberInfo {

    public static final String FIELD_REQUESTID = "request_id";

    private String requestId = "";

    {
        // Added after the MemberInfo constructor has registered its keys, with the string type
        // code 1.
        fieldTypes.put(FIELD_REQUESTID, 1);
    }

    @Override
    public Object getValue(String key) {
        if (FIELD_REQUESTID.equals(key)) {
            return requestId;
        }
        return super.getValue(key);
    }

    @Override
    public void setValue(String key, Object value) {
        if (FIELD_REQUESTID.equals(key)) {
            requestId = value.toString();
        } else {
            super.setValue(key, value);
        }
    }
}
