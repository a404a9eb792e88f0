/*
 * Mutable city record read by the offline map adapters. Equality compares a when this item's a is
 * non-empty, otherwise b, and is false when both are empty.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.text.TextUtils;

public class OfflineCityItem {
    /** 城市名称 **/
	public String a;
	public String b;
	/** 状态 */
	public int c;
	/** 状态为 -1 时显示的说明文字 */
	public String d = "";
	/** 文件大小 */
	public long e = 0;
	public int f;
	public int g = 0;
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof OfflineCityItem) {
			OfflineCityItem i = (OfflineCityItem) o;
			if (!TextUtils.isEmpty(a)) {
				return a.equals(i.a);
			} else if (!TextUtils.isEmpty(b)) {
				return b.equals(i.b);
			}
		}
		
		return false;
	}
	
}
