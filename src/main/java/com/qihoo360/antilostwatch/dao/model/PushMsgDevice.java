/*
 * Plain holder for a push message about a device. It carries the message type and id, the
 * requesting qid, device identifiers, and admin and activation flags. No field is persisted or
 * validated; values are only set and read back through the accessors.
 */
package com.qihoo360.antilostwatch.dao.model;

public class PushMsgDevice {
    private int msgType = 0;
    //推送编号
    private int msgId = 0;
    //发起请求的qid
    private String requestQid = null;
    private String deviceId = null;
    private String qid = null;
    private String qr = null;
    private String pn = null;
    /**
     * isAdmin and isActive are ints defaulting to 0, not booleans.
     */
    private int isAdmin = 0;
    //是否激活
    private int isActive = 0;
    //关系标签
    private String relationship = null;

    public String getDeviceId() {
        return deviceId;
    }

    public int getIsActive() {
        return isActive;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public int getMsgId() {
        return msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getPn() {
        return pn;
    }

    public String getQid() {
        return qid;
    }

    public String getQr() {
        return qr;
    }

    public String getRelationship() {
    	// relationship is the only string here whose getter replaces null, storing "" so later
    	// reads skip the check. deviceId, qid, qr, pn and requestQid may come back null.
    	if(relationship == null){
    		relationship = "";
    	}
        return relationship;
    }

    public String getRequestQid() {
        return requestQid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public void setQr(String qr) {
        this.qr = qr;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public void setRequestQid(String requestQid) {
        this.requestQid = requestQid;
    }
}
