package com.qihoo360.antilostwatch.ui.model;

import android.text.TextUtils;

import com.qihoo.messenger.util.Md5Util;

public class MediaUrl {
	private String searchKey = "";
	private String name = "";
	private String remark = "";
	private String localDir = "";

	/**
	 * The name may be null. getName and equals treat a null name as "".
	 */
	public MediaUrl(String cjAppName) {
		this.name = cjAppName;
	}

	public static String toSearchKey(String cjAppName) {
		return Md5Util.encode(cjAppName);
	}

	public String getName() {
		return TextUtils.isEmpty(this.name) ? "" : this.name;
	}

	/**
	 * The address the media is downloaded from (the name it was made with).
	 */
	public String getUrl() {
		return getName();
	}

	/**
	 * The local file name the media is stored under in the voice directory (the search key).
	 */
	public String getFileName() {
		return getSearchKey();
	}

	/**
	 * The directory the downloaded file was stored in.
	 */
	public void setLocalDir(String localDir) {
		this.localDir = localDir;
	}

	/**
	 * 搜索关键字，首次使用时由名称生成
	 */
	public String getSearchKey() {
		// Computed once and then cached. An empty key is recomputed on the next call.
		if (searchKey == null || searchKey.equals("")) {
			searchKey = toSearchKey(this.getName());
		}
		return searchKey;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemark() {
		return remark;
	}

	@Override
	public boolean equals(Object o) {
		// Normalises a null name to "" as a side effect. Two instances are equal exactly when
		// their names match.
		this.name = TextUtils.isEmpty(this.name) ? "" : this.name;
		return (o instanceof MediaUrl) ? this.name.equals(((MediaUrl) o).getName()) : false;
	}
}
