/*
 * Maps a doctor-service record to its own table, keyed by qid, with a status and start, end and
 * submit times stored as strings alongside the inherited guardian and child columns.
 */
package com.qihoo360.antilostwatch.dao.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/***
 * 
 * 医生服务相关的数据库表
 *
 */

@DatabaseTable(tableName = "taikang_doctor_info")
public class TaiKangDoctorInfo extends TaiKangBaseUserInfo {

    private static final long serialVersionUID = 1L;

    /**
     * qid is the row id, so ORMLite looks rows up and updates them by it, and two objects with the
     * same qid refer to one row.
     */
    @DatabaseField(id = true)
    private String qid;

    @DatabaseField
    private String doc_status;

    /**
     * Times are kept as strings and never parsed here, so their format is whatever the caller
     * stored.
     */
    @DatabaseField
    private String doc_start_time;

    @DatabaseField
    private String doc_end_time;

    @DatabaseField
    private String doc_submit_time;

    //用户ID
    @DatabaseField()
    private String uid;
    
    public String getQid() {
        return qid;
    }
    public void setQid(String qid) {
        this.qid = qid;
    }
    public String getDocstatus() {
        return doc_status;
    }
    public void setDocstatus(String doc_status) {
        this.doc_status = doc_status;
    }
    public String getDocstarttime() {
        return doc_start_time;
    }
    public void setDocstarttime(String doc_start_time) {
        this.doc_start_time = doc_start_time;
    }

    public String getDocendtime() {
        return doc_end_time;
    }
    public void setDocendtime(String doc_end_time) {
        this.doc_end_time = doc_end_time;
    }

    public String getDocsubmittime() {
        return doc_submit_time;
    }
    public void setDocsubmittime(String doc_submit_time) {
        this.doc_submit_time = doc_submit_time;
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
