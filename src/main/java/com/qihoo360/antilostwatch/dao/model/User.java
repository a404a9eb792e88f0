/*
 * Persists one record of the ORMLite table user and can be serialized as a whole. Several getters
 * adjust values on the way out. id, grade_s and phone never come back null, the name memo falls
 * back to the name, the mute type collapses to two states, and the Bluetooth password is padded.
 * setBtAddress also writes isBt, so isBit reflects whether the last address set was non-empty.
 */
package com.qihoo360.antilostwatch.dao.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "user")
public class User implements Serializable{

	/**
	 * Changing this value makes objects serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -8439231003827931712L;
	
	/**
	 * getDeviceMuteType reports only NORMAL or VIVRATE; any other stored value, including -1 here,
	 * reads back as NORMAL.
	 */
	public static final int MUTE_TYPE＿UNKWON = -1;
	public static final int MUTE_TYPE＿NORMAL = 0;
	public static final int MUTE_TYPE＿VIVRATE = 1;

	/**
	 * Primary key of the user table; ORMLite uses it to find the row on update and delete.
	 */
	@DatabaseField(id = true)
	private String id;
	/**
	 * Fields without an explicit columnName, like this one, are stored under their Java field
	 * name, so renaming such a field changes the column it maps to.
	 */
	@DatabaseField
	private int pushid;
	@DatabaseField
	private boolean isAdmin;
	@DatabaseField
	private String name;
	@DatabaseField
	private String phone;
	@DatabaseField
	private Date birthday;
	@DatabaseField
	private int gender;
	@DatabaseField(defaultValue = "0")
	private int relationship_icon;
	@DatabaseField
	private int grade1;
	@DatabaseField
	private int grade2;
	@DatabaseField
	private float height;
	@DatabaseField
	private float weight;
	@DatabaseField
	private String nameMemo;
	@DatabaseField
	private String qrcode;
	@DatabaseField
	private String ver;
	/**
	 * Stored as an int flag: setBtAddress sets it to 1 for a non-empty address and 0 otherwise,
	 * and isBit tests for exactly 1.
	 */
	@DatabaseField
	private int isBt;
	@DatabaseField
	private String btAddress;
	@DatabaseField
	private String btPassword;
	@DatabaseField
	private String qid;
	@DatabaseField
	private String corName;
	/**
	 * Mapped to column is_deleted rather than the field name, so the Java name can change without
	 * touching the schema; the same holds for the other fields that set a columnName.
	 */
	@DatabaseField(columnName="is_deleted")
	private boolean isDeleted;
	@DatabaseField
	private String imei;
	@DatabaseField(columnName="update_time")
	private long updateTime;
	@DatabaseField
	private String headIcon;
	@DatabaseField
	private Date activeTime;
	@DatabaseField
	private String servStart;
	@DatabaseField
	private String servEnd;
	@DatabaseField
	private int servFalg;
	@DatabaseField
	private   int tickFreq;
	@DatabaseField
	private int deviceType;
	@DatabaseField
	private int functionFlag;
	@DatabaseField(columnName = "long_connection")
	private boolean isLongConnection;
	@DatabaseField
	private int deviceOrder;
	@DatabaseField
    private String grade_s;
	@DatabaseField
	private boolean hasEdit;
	@DatabaseField(columnName = "device_mute_type", defaultValue="0")
	private int deviceMuteType = 1;
	@DatabaseField
	private String short_sim_card;
	/**
	 * Starts at 7 both on a new object and as the column default.
	 */
	@DatabaseField(columnName = "device_ring_volume", defaultValue = "7")
	private int mRingVolume = 7;
	@DatabaseField(columnName = "device_ring_type")
	private int mRingType;

	public Date getActiveTime() {
		return activeTime;
	}

	public Date getBirthday() {
		return birthday;
	}

	public String getBtAddress() {
		return btAddress;
	}

	// The stored password is padded with a leading "0" and a trailing "000".
	public String getBtPassword() {
		// For example, a stored 1234 reads back as 01234000; setBtPassword stores its argument as
		// given, so the padding is added on every read.
		return "0" + btPassword + "000";
	}


	// Prefers the short SIM number when one is set.
	public String getCallPhoneNum() {
		// The result is never null: an empty short number falls through to getPhone, which turns a
		// null phone into an empty string.
		if (!TextUtils.isEmpty(short_sim_card)) {
			return short_sim_card;
		}
		return getPhone();
	}

	public String getCorName() {
		// A null name is replaced in the field itself, so the first read also changes the object's
		// state.
		if (corName == null) {
			corName = "";
		}
		return corName;
	}

	public int getDeviceMuteType() {
		// For example, a stored 1 returns 1, while 0, -1 or 5 all return 0.
		if(deviceMuteType != MUTE_TYPE＿VIVRATE){
			return MUTE_TYPE＿NORMAL;
		}
		return deviceMuteType;
	}

	public int getDeviceOrder() {
		return deviceOrder;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public int getFunctionFlag() {
		return functionFlag;
	}

	public int getGender() {
		return gender;
	}

	public int getGrade1() {
		return grade1;
	}

	public int getGrade2() {
		return grade2;
	}

	public String getGrade_s() {
		// Both null and empty come back as an empty string.
		return TextUtils.isEmpty(grade_s)? "": grade_s;
	}

	public String getHeadIcon() {
		return headIcon;
	}

	public float getHeight() {
		return height;
	}

	public String getId() {
		// Null and empty ids both read as an empty string, so callers can compare ids without a
		// null check.
		return TextUtils.isEmpty(id) ? "" : id;
	}

	public String getImei() {
		return imei;
	}

	public String getName() {
		return name;
	}

	// Falls back to the name when no memo name is set.
	public String getNameMemo() {
		// An empty memo counts as unset, so the result is null only when the memo is unset and
		// name is null.
		if (nameMemo == null || nameMemo.length() == 0) {
			return name;
		}
		return nameMemo;
	}

	public String getPhone() {
		// Null becomes an empty string; getCallPhoneNum relies on this for its fallback.
		if (phone == null) {
			return "";
		}
		return phone;
	}

	public int getPushid() {
		return pushid;
	}

	public String getQid() {
		return qid;
	}

	public String getQrcode() {
		return qrcode;
	}

	public int getRelationshipIcon() {
		return relationship_icon;
	}

	public int getRingType() {
		return mRingType;
	}

	public int getRingVolume() {
		return mRingVolume;
	}

	public String getServEnd() {
		return servEnd;
	}

	public int getServFalg() {
		return servFalg;
	}

	public String getServStart() {
		return servStart;
	}

	public String getShortSimCard() {
		return short_sim_card;
	}

	public int getTickFreq() {
		return tickFreq;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public String getVer() {
		return ver;
	}

	public float getWeight() {
		return weight;
	}

	public boolean isAdmin() {
		return isAdmin;
	}

	public boolean isBit() {
		// True only for the value 1, which setBtAddress writes for a non-empty address.
		return isBt == 1;
	}

	public boolean isDeleted() {
		return isDeleted;
	}

	public boolean isHasEdit() {
		return hasEdit;
	}

	public boolean isLongConnection() {
		return isLongConnection;
	}

	public void setActivetime(Date activeTime) {
		this.activeTime = activeTime;
	}

	public void setAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public void setBtAddress(String btAddress) {
		this.btAddress = btAddress;
		// TextUtils.isEmpty treats null and empty alike, so clearing the address with either one
		// sets the flag to 0.
		if (TextUtils.isEmpty(this.btAddress)) {
			isBt = 0;
		} else {
			isBt = 1;
		}
	}
	
	public void setBtPassword(String btPassword) {
		this.btPassword = btPassword;
	}

	public void setCorName(String corName) {
		this.corName = corName;
	}

	public void setDeviceMuteType(int deviceMuteType) {
		this.deviceMuteType = deviceMuteType;
	}

	public void setDeviceOrder(int deviceOrder) {
		this.deviceOrder = deviceOrder;
	}
	
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public void setFunctionFlag(int functionFlag) {
		this.functionFlag = functionFlag;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setGrade1(int grade1) {
		this.grade1 = grade1;
	}

	public void setGrade2(int grade2) {
		this.grade2 = grade2;
	}

	public void setGrade_s(String grade_s) {
		this.grade_s = grade_s;
	}

	public void setHasEdit(boolean hasEdit) {
		this.hasEdit = hasEdit;
	}

	public void setHeadIcon(String headIcon) {
		this.headIcon = headIcon;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setIsDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public void setIsLongConnection(boolean isLongConnection) {
		this.isLongConnection = isLongConnection;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNameMemo(String nameMemo) {
		this.nameMemo = nameMemo;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPushid(int pushid) {
		this.pushid = pushid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public void setRelationshipIcon(int relationship_icon) {
		this.relationship_icon = relationship_icon;
	}

	public void setRingType(int mRingType) {
		this.mRingType = mRingType;
	}

	public void setRingVolume(int mRingVolume) {
		this.mRingVolume = mRingVolume;
	}


	public void setServEnd(String servEnd) {
		this.servEnd = servEnd;
	}

	public void setServFalg(int servFalg) {
		this.servFalg = servFalg;
	}

	public void setServStart(String servStart) {
		this.servStart = servStart;
	}

	public void setShortSimCard(String short_sim_card) {
		this.short_sim_card = short_sim_card;
	}

	public void setTickFreq(int tickFreq) {
		this.tickFreq = tickFreq;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}
	
	
}
