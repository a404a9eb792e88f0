/*
 * ORMLite row of the device_data_cache table: a free-form string, usually JSON and up to width
 * 5000, stored under a non-null uid and a numeric data type. The constants are the values written
 * to the dataType column, so each must stay distinct and unchanged or older rows stop matching the
 * code that reads them.
 */
package com.qihoo360.antilostwatch.dao.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "device_data_cache")
public class DeviceDataCache {
	/**
	 * The constants are not in numeric order; 12 and 13 are declared last, and every value from 1
	 * through 19 is already taken, so a new type needs 20 or higher.
	 */
	public static final int SAFE_ZONE = 1;
	public static final int FAMILY_MEMBERS = 2;
	public static final int STEP_LOG = 3;
	public static final int TRACK_START_TIME = 4;	
	public static final int PUSHMESSAGE_UPDAGE_MAX_ID = 5;
	public static final int SOS_OPEN_TIME = 6;
	public static final int CHARGE_BATTERY_TIP_TIME = 7;
	public static final int TAIKANG_KID_INFO_TYPE = 8;
	public static final int SPLASH_LIST = 9;
	public static final int SPLASH_SHOW_INFO = 10;
	public static final int SYSTEMMESSAGE_UPDAGE_MAX_ID = 11;
	public static final int USER_NEW_PUSHMESSAGE_UPDAGE_MAX_ID = 14;
	public static final int WATCH_HAS_NEW_MESSAGE = 15;//新消息：此标志存取所有uid、标志位
	public static final int WATCH_NEW_VERSION_FLAG = 16; //有新版本标志位
	public static final int WATCH_SILENT_TIME = 17; //缓存免打扰时间
	public static final int WATCH_ALARM_CLOCK = 18; //缓存闹钟信息
	public static final int WATCH_CONTACT = 13;
	public static final int BBS_MY_INFO = 19; //缓存我（家长）在论坛的信息
	public static final int NEW_PUSHMESSAGE_UPDAGE_MAX_ID = 12;
	
	/**
	 * 缓存id,自增
	 */
	@DatabaseField(generatedId = true)
	private int id;
	
	/**
	 * 缓存的设备id
	 */
	@DatabaseField(canBeNull=false)
	private String uid;
	
	/**
	 * 缓存数据类型，比如位置轨迹，家人信息
	 */
	@DatabaseField
	private int dataType;
	
	/**
	 * 缓存的数据，多为json文件
	 */
	@DatabaseField(width = 5000)
	private String data;

	public String getData() {
		return data;
	}

	public int getDataType() {
		return dataType;
	}

	public int getId() {
		return id;
	}

	

	public String getUid() {
		return uid;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
	
	

}
