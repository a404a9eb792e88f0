/*
 * Persists one row of the user_attention table that links a uid to an id, together with the phone,
 * names, icon and flags kept for that link.
 */
package com.qihoo360.antilostwatch.dao.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "user_attention")
public class UserAttention {
	/**
	 * uid and id together form a unique, non-null pair, so storing the same pair twice violates
	 * the table constraint.
	 */
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	private String uid;
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	private String id;
	@DatabaseField
	private String phoneNum;
	@DatabaseField
	private String nameMemo;
	@DatabaseField
	private boolean isadmin;
	@DatabaseField
	private String name;
	@DatabaseField
	private String headIcon;
	@DatabaseField
	private boolean hasEdit;
	/**
	 * Generated by ORMLite on insert and used as the table key, unlike id, which is only half of
	 * the unique pair.
	 */
	@DatabaseField(generatedId = true)
	private int index;

	public String getHeadIcon() {
		return headIcon;
	}

	public String getId() {
		return id;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	// Falls back to the name when no memo name is set.
	public String getNameMemo() {
		// An empty memo counts as unset, so a null name makes this return null.
		if (nameMemo == null || nameMemo.length() == 0) {
			return name;
		}
		return nameMemo;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getUid() {
		return uid;
	}

	public boolean isAdmin() {
		return isadmin;
	}

	public boolean isHasEdit() {
		return hasEdit;
	}

	public void setAdmin(boolean isAdmin) {
		this.isadmin = isAdmin;
	}

	public void setHasEdit(boolean hasEdit) {
		this.hasEdit = hasEdit;
	}

	public void setHeadIcon(String headIcon) {
		this.headIcon = headIcon;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNameMemo(String nameMemo) {
		this.nameMemo = nameMemo;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
