package com.qihoo360.antilostwatch.data.model;

/**
 * A server reply (or an item of one) read through fieldTypes: retcode, errcode and errmsg are
 * kept here, every other key by the subclass.
 */
public abstract class BaseData extends DataItem {
    /** stays 1 unless the reply carries retcode */
    protected int retCode = 1;
    protected int errCode = 0;
    protected String errMsg = "";

    {
        // Code 0 pairs with the Integer casts and code 1 with the String cast in setValue; keep
        // them matching.
        fieldTypes.put("retcode", 0);
        fieldTypes.put("errcode", 0);
        fieldTypes.put("errmsg", 1);
    }

    @Override
    public Object getValue(String key) {
        if ("retcode".equals(key)) {
            return retCode;
        } else if ("errcode".equals(key)) {
            return errCode;
        } else if ("errmsg".equals(key)) {
            return errMsg;
        }
        // Keys other than these three read as null here; subclasses answer for their own keys.
        return null;
    }

    @Override
    public void setValue(String key, Object value) {
        if ("retcode".equals(key)) {
            // A value of another type throws ClassCastException, and a null value throws
            // NullPointerException on unboxing.
            retCode = (Integer) value;
        } else if ("errcode".equals(key)) {
            errCode = (Integer) value;
        } else if ("errmsg".equals(key)) {
            errMsg = (String) value;
        }
    }
}
