/*
 * Stores a shortcut record in the "short_cut_data" table through ORMLite: a uid with its shortcut
 * URL, shortcut name and user name memo. Rows are keyed by md5_uid, the id column, so uid itself
 * is not the key.
 */
package com.qihoo360.antilostwatch.dao.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "short_cut_data")
public class ShortCutData {
	@DatabaseField(id=true)
	private String md5_uid;
	@DatabaseField
	private String uid;
	@DatabaseField
	private String short_cut_url;
	@DatabaseField
	private String short_cut_name;
	@DatabaseField
	private String user_name_memo;

	public String getMd5Uid()
	{
		return md5_uid;
	}
	public String getShortCutName()
	{
		return short_cut_name;
	}
	public String getShortCutUrl()
	{
		return short_cut_url;
	}
	public String getUid()
	{
		return uid;
	}
	public String getUserNameMemo()
	{
		return user_name_memo;
	}
	/**
	 * md5_uid must be set before saving, because it is the id column and ORMLite does not generate
	 * it.
	 */
	public void setMd5Uid(String md5_uid)
	{
		this.md5_uid = md5_uid;
	}
	public void setShortCutName(String short_cut_name)
	{
		this.short_cut_name = short_cut_name;
	}
	public void setShortCutUrl(String short_cut_url)
	{
		this.short_cut_url = short_cut_url;
	}
	public void setUid(String uid)
	{
		this.uid = uid;
	}
	public void setUserNameMemo(String user_name_memo)
	{
		this.user_name_memo = user_name_memo;
	}
}
