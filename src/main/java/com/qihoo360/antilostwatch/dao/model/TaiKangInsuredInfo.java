/*
 * Maps a hospitalization insurance record to its own table with the same layout as the anti-loss
 * entity. uid is the row key, and each row holds a policy id, a status and start, end and submit
 * times as strings, plus the inherited guardian and child columns.
 */
package com.qihoo360.antilostwatch.dao.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/***
 * 住院保险相关的DB数据库
 *
 */

@DatabaseTable(tableName = "taikang_insured_info")
public class TaiKangInsuredInfo extends TaiKangBaseUserInfo {

    private static final long serialVersionUID = 1L;

    //住院保险的ID
    @DatabaseField()
    private String ins_id;

    @DatabaseField
    private String ins_status;

    /**
     * Stored as given; no date parsing or validation is done here.
     */
    @DatabaseField
    private String ins_start_time;

    @DatabaseField
    private String ins_end_time;

    @DatabaseField
    private String ins_submit_time;

    //用户ID
    @DatabaseField(id = true)
    private String uid;
    
    public String getInsid() {
        return ins_id;
    }
    public void setInsid(String ins_id) {
        this.ins_id = ins_id;
    }
    public String getInsstatus() {
        return ins_status;
    }
    public void setInsstatus(String ins_status) {
        this.ins_status = ins_status;
    }
    public String getInsstarttime() {
        return ins_start_time;
    }
    public void setInsstarttime(String ins_start_time) {
        this.ins_start_time = ins_start_time;
    }

    public String getInsendtime() {
        return ins_end_time;
    }
    public void setInsendtime(String ins_end_time) {
        this.ins_end_time = ins_end_time;
    }

    public String getInssubmittime() {
        return ins_submit_time;
    }
    public void setInssubmittime(String ins_submit_time) {
        this.ins_submit_time = ins_submit_time;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }
    @Override
    public String getUid() {
        return uid;
    }

}
