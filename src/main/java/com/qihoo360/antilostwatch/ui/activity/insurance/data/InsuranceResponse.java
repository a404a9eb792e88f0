/*
 * Holds the status reply of an insurance request: retcode, errcode, errmsg, parent_phone and a
 * separate "error code" key, each kept in its own field.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.data;

import com.qihoo360.antilostwatch.api.result.BaseValueMap;

public class InsuranceResponse extends BaseValueMap {
    private int errCode;
    private String errMsg;
    private int errorCodeSpaced;
    private String parentPhone;
    private int retCode;

    public InsuranceResponse() {
        // Defaults apply when a key is absent: retcode reads as 1, both error codes as 0, and the
        // strings are empty, not null.
        retCode = 1;
        errCode = 0;
        errorCodeSpaced = 0;
        errMsg = "";
        parentPhone = "";
        fields.put("retcode", Integer.valueOf(0));
        fields.put("errcode", Integer.valueOf(0));
        fields.put("errmsg", Integer.valueOf(1));
        fields.put("parent_phone", Integer.valueOf(1));
        // This key contains a space and is separate from errcode; both are int-typed and read
        // independently.
        fields.put("error code", Integer.valueOf(0));
    }

    @Override
    public Object get(String s) {
        // Keys outside the five listed return null here and are silently dropped by put, with no
        // superclass fallback.
        if ("retcode".equals(s))
            return Integer.valueOf(retCode);
        if ("parent_phone".equals(s))
            return parentPhone;
        if ("errmsg".equals(s))
            return errMsg;
        if ("errcode".equals(s))
            return Integer.valueOf(errCode);
        if ("error code".equals(s))
            return Integer.valueOf(errorCodeSpaced);
        else
            return null;
    }

    @Override
    public void put(String s, Object obj) {
        if ("retcode".equals(s)) {
            retCode = ((Integer) obj).intValue();
            return;
        }
        if ("parent_phone".equals(s)) {
            parentPhone = (String) obj;
            return;
        }
        if ("errmsg".equals(s)) {
            errMsg = (String) obj;
            return;
        }
        if ("errcode".equals(s)) {
            errCode = ((Integer) obj).intValue();
            return;
        }
        if ("error code".equals(s)) {
            errorCodeSpaced = ((Integer) obj).intValue();
            return;
        } else {
            return;
        }
    }
}
