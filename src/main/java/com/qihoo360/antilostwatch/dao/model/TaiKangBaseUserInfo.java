/*
 * Abstract ORMLite base for user records that carry guardian and child identity fields and an
 * integer device status. The doctor-service and both insurance entities in this package extend it.
 * ORMLite also maps the annotated fields of a superclass, so each subclass table gets these
 * columns next to its own. The uid accessors are abstract, so every subclass declares its own uid
 * field and decides whether it is the row key.
 */
package com.qihoo360.antilostwatch.dao.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public abstract class TaiKangBaseUserInfo implements Serializable{

    /**
     * Fixed so that Java serialization of subclasses keeps a stable stream identity rather than
     * one computed from the class shape.
     */
    private static final long serialVersionUID = 2489119181105810980L;

    /**
     * 设备与保险状态
     */
    public static final int DEVICE_INS_STATUS_OPENED = 1; 
    public static final int DEVICE_INS_STATUS_NOT_OPEN = 0; 
    public static final int DEVICE_INS_STATUS_NOT_OPEN_NOT_BIND = -1; 
    public static final int DEVICE_INS_STATUS_NOT_PERMISION = -2;
    public static final int DEVICE_INS_STATUS_NOT_RECORD = -3; 
    public static final int DEVICE_INS_LOADING_FAILED = -4; 
    public static final int DEVICE_INS_NOT_EXIEST = -5; 
    public static final int DEVICE_INS_NOT_ADMIN = -6; 

    public abstract void setUid(String uid);
    public abstract String getUid();

    @DatabaseField()
    private String parent;

    @DatabaseField
    private String parent_email;

    //监护人姓名
    @DatabaseField
    private String parent_name;

    @DatabaseField()
    private String parent_phone;

    @DatabaseField
    private String parent_idcard;

    @DatabaseField
    private String kid_name;

    @DatabaseField
    private String kid_province;

    //孩子身份证号
    @DatabaseField
    private String kin_idcard;

    /**
     * Stored as a plain int, so nothing here checks that it holds one of the codes above. A
     * never-set status reads as 0, the same value as DEVICE_INS_STATUS_NOT_OPEN.
     */
    @DatabaseField
    private int device_status;//设备状态


    public String getParent() {
        return parent;
    }
    public void setParent(String parent) {
        this.parent = parent;
    }
    public String getParentEmail() {
        return parent_email;
    }
    public void setParentEmail(String parent_email) {
        this.parent_email = parent_email;
    }
    public String getParentName() {
        return parent_name;
    }
    public void setParentName(String parent_name) {
        this.parent_name = parent_name;
    }
    public String getParentphone() {
        return parent_phone;
    }
    public void setParentphone(String parent_phone) {
        this.parent_phone = parent_phone;
    }
    public String getKidname() {
        return kid_name;
    }
    public void setKidname(String kid_name) {
        this.kid_name = kid_name;
    }
    /**
     * Reads kin_idcard even though the accessor name differs. ORMLite takes the column name from
     * the field, so renaming the field would change the column.
     */
    public String getKididcard() {
        return kin_idcard;
    }
    public void setKididcard(String kin_idcard) {
        this.kin_idcard = kin_idcard;
    }
    public String getParentIdcard() {
        return parent_idcard;
    }
    public void setParentIdcard(String parent_idcard) {
        this.parent_idcard = parent_idcard;
    }
    public int getDeviceStatus() {
        return device_status;
    }
    public void setDeviceStatus(int device_status) {
        this.device_status = device_status;
    }
    public String getKidProvince() {
        return kid_province;
    }
    public void setKidProvince(String kid_province) {
        this.kid_province = kid_province;
    }

    /**
     * Returns the same device_status as getDeviceStatus, so setDeviceStatus changes what both
     * methods report.
     */
    public int getDeviceInsStatus() {
        return device_status;
    }
}
