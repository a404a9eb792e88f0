/*
 * Minimal status reply keeping retcode, errcode and errmsg in dedicated fields; get and put handle
 * only these three keys, returning null for any other key or ignoring it.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.data;

import com.qihoo360.antilostwatch.api.result.BaseValueMap;

public class SimpleResponse extends BaseValueMap {
    private int errCode;
    private String errMsg;
    private int retCode;

    public SimpleResponse() {
        // Defaults apply when a key is absent from the reply: retcode 1, errcode 0 and an empty
        // errmsg.
        retCode = 1;
        errCode = 0;
        errMsg = "";
        fields.put("retcode", Integer.valueOf(0));
        fields.put("errcode", Integer.valueOf(0));
        fields.put("errmsg", Integer.valueOf(1));
    }

    @Override
    public Object get(String s) {
        if ("retcode".equals(s))
            return Integer.valueOf(retCode);
        if ("errcode".equals(s))
            return Integer.valueOf(errCode);
        if ("errmsg".equals(s))
            return errMsg;
        else
            return null;
    }

    @Override
    public void put(String s, Object obj) {
        if ("retcode".equals(s)) {
            // The cast matches the int kind 0 declared for retcode; a value of any other type
            // throws ClassCastException.
            retCode = ((Integer) obj).intValue();
            return;
        }
        if ("errcode".equals(s)) {
            errCode = ((Integer) obj).intValue();
            return;
        }
        if ("errmsg".equals(s)) {
            errMsg = (String) obj;
            return;
        } else {
            return;
        }
    }
}
