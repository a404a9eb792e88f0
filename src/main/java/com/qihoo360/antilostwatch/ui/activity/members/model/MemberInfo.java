/*
 * Models one person attached to a device, keeping each field in a typed member and exposing them
 * all through string keys. The constructor registers each key with a type code: 0 for numeric or
 * flag fields and 1 for strings. getValue and setValue dispatch on the same keys and pass any
 * other key to BaseData. Subclasses add their own keys on top.
 */
package com.qihoo360.antilostwatch.ui.activity.members.model;

import com.qihoo360.antilostwatch.data.model.BaseData;

public class MemberInfo extends BaseData {
    public static final String FIELD_ID = "id";

    public static final String FIELD_PHONE_NUMBER = "phone_number";

    public static final String FIELD_QID = "qid";

    public static final String FIELD_CORNAME = "cor_name";

    public static final String FIELD_ICON = "icon";

    public static final String FIELD_IDX = "idx";

    public static final String FIELD_GROUP = "group";

    public static final String FIELD_IS_ADMIN = "is_admin";

    public static final String FIELD_INVITE_STATE = "invite_state";

    private int memberId = 0;

    private String qid = "";

    private String deviceId = "";

    private String icon = "";

    private String corName = "";

    private String phoneNumber = "";

    private String idx = "";

    private int group = 0;

    /**
     * Stored as a boolean although it is set from an integer and registered with code 0; see
     * setValue.
     */
    private boolean isAdmin = false;

    /**
     * New entries count as accepted until a value for invite_state is set.
     */
    private int inviteState = INVITE_ACCEPT;

    public static final int INVITE_ACCEPT = 1;

    /**
     * Subclass initializer blocks run after this constructor, so their keys are added to this set.
     */
    public MemberInfo() {
        fieldTypes.put(FIELD_ID, 0);
        fieldTypes.put(FIELD_QID, 1);
        fieldTypes.put("device_id", 1);
        fieldTypes.put(FIELD_ICON, 1);
        fieldTypes.put(FIELD_CORNAME, 1);
        fieldTypes.put(FIELD_PHONE_NUMBER, 1);
        fieldTypes.put(FIELD_IDX, 1);
        fieldTypes.put(FIELD_GROUP, 0);
        fieldTypes.put(FIELD_IS_ADMIN, 0);
        fieldTypes.put(FIELD_INVITE_STATE, 0);
    }

    @Override
    public Object getValue(String key) {
        if (FIELD_ID.equals(key)) {
            return Integer.valueOf(memberId);
        }
        if (FIELD_QID.equals(key)) {
            return qid;
        }
        // device_id has no FIELD constant; the literal must match the one used in the constructor
        // and in setValue.
        if ("device_id".equals(key)) {
            return deviceId;
        }
        if (FIELD_ICON.equals(key)) {
            return icon;
        }
        if (FIELD_CORNAME.equals(key)) {
            return corName;
        }
        if (FIELD_PHONE_NUMBER.equals(key)) {
            return phoneNumber;
        }
        if (FIELD_IDX.equals(key)) {
            return idx;
        }
        if (FIELD_GROUP.equals(key)) {
            return Integer.valueOf(group);
        }
        if (FIELD_IS_ADMIN.equals(key)) {
            // Returned as a Boolean, not the Integer that was passed to setValue.
            return Boolean.valueOf(isAdmin);
        }

        if (FIELD_INVITE_STATE.equals(key)) {
            return Integer.valueOf(inviteState);
        }
        return super.getValue(key);
    }

    @Override
    public void setValue(String key, Object value) {
        if (FIELD_ID.equals(key)) {
            // Numeric keys require an Integer value; another type throws ClassCastException.
            memberId = ((Integer)value).intValue();
        } else if (FIELD_QID.equals(key)) {
            qid = value.toString();
        } else if ("device_id".equals(key)) {
            deviceId = value.toString();
        } else if (FIELD_ICON.equals(key)) {
            icon = value.toString();
        } else if (FIELD_CORNAME.equals(key)) {
            corName = value.toString();
        } else if (FIELD_PHONE_NUMBER.equals(key)) {
            phoneNumber = value.toString();
        } else if (FIELD_IDX.equals(key)) {
            idx = value.toString();
        } else if (FIELD_GROUP.equals(key)) {
            group = ((Integer)value).intValue();
        } else if (FIELD_IS_ADMIN.equals(key)) {
            // Only 1 means admin: setValue(is_admin, 1) gives true, while 0, 2 or -1 give false.
            isAdmin = (((Integer)value).intValue() == 1);
        } else if (FIELD_INVITE_STATE.equals(key)) {
            inviteState = ((Integer)value).intValue();
        } else {
            super.setValue(key, value);
        }
    }
}
