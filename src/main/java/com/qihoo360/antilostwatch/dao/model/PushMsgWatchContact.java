/*
 * Plain Serializable holder for a push message about watch contacts. It carries the names and
 * numbers of the requester, the friend and the parent, along with the message id and type. Most
 * string getters replace a null field with "" and keep it, so later reads and serialized copies
 * hold "" instead of null.
 */
package com.qihoo360.antilostwatch.dao.model;

import java.io.Serializable;

public class PushMsgWatchContact implements Serializable {
    /**
     * A fixed serialVersionUID lets instances serialized earlier still be read after compatible
     * field changes. Changing this value makes old serialized data unreadable.
     */
    private static final long serialVersionUID = -2034580625995288848L;

    private String corName = null;
    private String deviceId = null;
    private String friendName = null;
    private String friendParentPhone = null;
    private int msgId = 0;
    private int msgType = 0;
    private String name = null;
    private String parentNumber = null;
    private String qid = null;
    private String requesterDeviceId = null;
    private String requesterName = null;
    private String requesterNumber = null;

    public String getCorName() {
    	// Turns null into "" and writes it back, so the getter changes the object's state. The
    	// other name and number getters follow the same pattern.
    	if(corName == null){
    		corName = "";
    	}
        return corName;
    }

    /**
     * deviceId, qid and requesterDeviceId get no such default and can be returned as null.
     */
    public String getDeviceId() {
        return deviceId;
    }

    public String getFriendName() {
    	if(friendName == null){
    		friendName = "";
    	}
        return friendName;
    }

    public String getFriendParentPhone() {
    	if(friendParentPhone == null){
    		friendParentPhone = "";
    	}
        return friendParentPhone;
    }

    public int getMsgId() {
        return msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getName() {
    	if(name == null){
    		name = "";
    	}
        return name;
    }

    public String getParentNumber() {
    	if(parentNumber == null){
    		parentNumber = "";
    	}
        return parentNumber;
    }

    public String getQid() {
        return qid;
    }

    public String getRequesterDeviceId() {
        return requesterDeviceId;
    }

    public String getRequesterName() {
    	if(requesterName == null){
    		requesterName = "";
    	}
        return requesterName;
    }

    public String getRequesterNumber() {
    	if(requesterNumber == null){
    		requesterNumber = "";
    	}
        return requesterNumber;
    }

    public void setCorName(String corName) {
        this.corName = corName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public void setFriendParentPhone(String friendParentPhone) {
        this.friendParentPhone = friendParentPhone;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentNumber(String parentNumber) {
        this.parentNumber = parentNumber;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public void setRequesterDeviceId(String requesterDeviceId) {
        this.requesterDeviceId = requesterDeviceId;
    }

    public void setRequesterName(String requesterName) {
        this.requesterName = requesterName;
    }

    public void setRequesterNumber(String requesterNumber) {
        this.requesterNumber = requesterNumber;
    }
}
