/*
 * Member entry that also carries a request id and a request phone, both held as strings and
 * reached through the same key-based getValue and setValue as the inherited fields.
 */
package com.qihoo360.antilostwatch.ui.activity.members.model;

public class FriendRequest extends MemberInfo {

    public static final String FIELD_REQUESTPHONE = "request_phone";

    public static final String FIELD_REQUESTID = "request_id";

    private String requestId = "";

    private String requestPhone = "";

    {
        // This block runs after the MemberInfo constructor, so these keys are added to its
        // registered fields with the code 1 used there for strings.
        fieldTypes.put(FIELD_REQUESTID, 1);
        fieldTypes.put(FIELD_REQUESTPHONE, 1);
    }

    @Override
    public Object getValue(String key) {
        if (FIELD_REQUESTID.equals(key)) {
            return requestId;
        }
        if (FIELD_REQUESTPHONE.equals(key)) {
            return requestPhone;
        }
        return super.getValue(key);
    }

    @Override
    public void setValue(String key, Object value) {
        if (FIELD_REQUESTID.equals(key)) {
            requestId = value.toString();
        } else if (FIELD_REQUESTPHONE.equals(key)) {
            requestPhone = value.toString();
        } else {
            super.setValue(key, value);
        }
    }

}
