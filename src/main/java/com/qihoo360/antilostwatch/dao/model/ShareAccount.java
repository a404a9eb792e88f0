/*
 * Stores one sharing account's login data as a row of the "share_account" table through ORMLite.
 * This covers tokens, their lifetime and login time, the authorised user's uid and name, a follow
 * flag and extra token fields. Values are only set and read back; no method here checks expiry or
 * clears tokens.
 */
package com.qihoo360.antilostwatch.dao.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "share_account")
public class ShareAccount
{
	/**
	 * These constants give the numeric share_type values 1 to 4. share_type is the id column, so
	 * the table holds at most one row per type.
	 */
	public static final int SHARE_ACCOUNT_TYPE_SINA_WEIBO = 1;
	public static final int SHARE_ACCOUNT_TYPE_RENREN = 2;
	public static final int SHARE_ACCOUNT_TYPE_WEIXIN = 3;
	public static final int SHARE_ACCOUNT_TYPE_QQ = 4;
	// 分享账号类型
	@DatabaseField(id=true)
	private int share_type;
	@DatabaseField
	private String accessToken;
	// accessToken的生命周期
	@DatabaseField
	private long expires_in;
	// 登录时间
	@DatabaseField
	private long auth_time;
	// 授权用户的 UID
	@DatabaseField
	private String uid;
	// 昵称
	@DatabaseField
	private String name;
	// 是否已经关注
	@DatabaseField
	private boolean isFollow;
	@DatabaseField
	private String openid;
	@DatabaseField
	private String pay_token;
	@DatabaseField
	private String pf;
	@DatabaseField
	private String pfkey;
	/**
	 * The field name is the column name ORMLite uses, so renaming refershToken changes the stored
	 * column.
	 */
	@DatabaseField
	private String refershToken;
	/**
	 * ORMLite needs this no-argument constructor to build instances when reading rows.
	 */
	public ShareAccount()
	{
	}
	public String getAccessToken()
	{
		return accessToken;
	}
	public long getAuth_time()
	{
		return auth_time;
	}
	/**
	 * expires_in and auth_time are kept as raw longs; no unit conversion or expiry check happens
	 * here.
	 */
	public long getExpires_in()
	{
		return expires_in;
	}
	public String getName()
	{
		return name;
	}
	public String getOpenid()
	{
		return openid;
	}
	public String getPay_token()
	{
		return pay_token;
	}
	public String getPf()
	{
		return pf;
	}
	public String getPfkey()
	{
		return pfkey;
	}
	public String getRefershToken()
	{
		return refershToken;
	}
	public int getShare_type()
	{
		return share_type;
	}
	public String getUid()
	{
		return uid;
	}
	public boolean isFollow()
	{
		return isFollow;
	}
	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}
	public void setAuth_time(long auth_time)
	{
		this.auth_time = auth_time;
	}
	public void setExpires_in(long expires_in)
	{
		this.expires_in = expires_in;
	}
	public void setFollow(boolean isFollow)
	{
		this.isFollow = isFollow;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public void setOpenid(String openid)
	{
		this.openid = openid;
	}
	public void setPay_token(String pay_token)
	{
		this.pay_token = pay_token;
	}
	public void setPf(String pf)
	{
		this.pf = pf;
	}
	public void setPfkey(String pfkey)
	{
		this.pfkey = pfkey;
	}
	public void setRefershToken(String refershToken)
	{
		this.refershToken = refershToken;
	}
	public void setShare_type(int share_type)
	{
		this.share_type = share_type;
	}
	public void setUid(String uid)
	{
		this.uid = uid;
	}

}
