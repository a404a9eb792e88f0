/*
 * ORMLite entity for the call_records table, one row per call, with a database-generated integer
 * key and several fields mapped to snake_case column names through columnName.
 */
package com.qihoo360.antilostwatch.dao.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 保存通话记录
 */
@DatabaseTable(tableName="call_records")
public class CallRecords {
	
	/**
	 * These are the values stored in the call_type column; because they are persisted, renumbering
	 * them would change how existing rows read.
	 */
	public static final int CALL_TYPE_NORMAL = 0; // 普通通话
	public static final int CALL_TYPE_MONITOR = 1; // 监听
	
	/**
	 * generatedId lets the database assign id on insert, so a record built in code keeps id 0
	 * until it is saved.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	
	@DatabaseField
	private int icon;
	
	@DatabaseField
	private int type;

	/**
	 * Only fields with columnName get custom column names; icon and type are stored under their
	 * own field names.
	 */
	@DatabaseField(columnName="continue_time")
	private int continueTime;
	
	@DatabaseField(columnName="call_time")
	private long callTime;
	
	@DatabaseField(columnName="phone_num")
	private String phoneNum;
	
	@DatabaseField(columnName="cor_name")
	private String corName; // 通话人联系人姓名，没有则显示为号码
	
	@DatabaseField(columnName="device_id")
	private String deviceId;
	
	@DatabaseField(columnName="call_type")
	private int callType;

	public long getCallTime() {
		return callTime;
	}

	public int getCallType() {
		return callType;
	}

	public int getContinueTime() {
		return continueTime;
	}

	public String getCorName() {
		return corName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	
	public int getIcon() {
		return icon;
	}

	public int getId() {
		return id;
	}

	public String getPhoneNum() {
		return phoneNum;
	}
	
	public int getType() {
		return type;
	}

	public void setCallTime(long callTime) {
		this.callTime = callTime;
	}
	public void setCallType(int callType) {
		this.callType = callType;
	}
	public void setContinueTime(int continueTime) {
		this.continueTime = continueTime;
	}
	public void setCorName(String corName) {
		this.corName = corName;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public void setType(int type) {
		this.type = type;
	}

}
