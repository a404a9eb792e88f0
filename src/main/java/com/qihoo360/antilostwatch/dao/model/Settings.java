package com.qihoo360.antilostwatch.dao.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One saved setting; the key is the row id, so saving a key again replaces its value.
 */
@DatabaseTable(tableName = "settings")
public class Settings {
	/**
	 * The key is the primary id: one row per key, and it must be set before the row is saved.
	 */
	@DatabaseField(id = true)
	private String key;
	@DatabaseField
	private String value;

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
