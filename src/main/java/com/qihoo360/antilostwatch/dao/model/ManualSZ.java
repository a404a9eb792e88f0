/*
 * ORMLite entity for the manualsz table: a string primary key the caller sets, since it is not
 * generated, plus an sz string and a Date time.
 */
package com.qihoo360.antilostwatch.dao.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "manualsz")
public class ManualSZ {
	@DatabaseField(id = true)
	private String id;
	
	@DatabaseField
	private String sz;
	
	@DatabaseField
	private Date time;
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getSz() {
		return sz;
	}
	
	public void setSz(String sz) {
		this.sz = sz;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date date) {
		this.time = date;
	}
	
	

}
