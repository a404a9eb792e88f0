/*
 * A raw map, filled at construction, from launch type to activity class. Types 2 and 7 both open
 * HomeActivity, and any other type finds no class.
 */
package com.qihoo360.antilostwatch.entryappinternal;

import com.qihoo360.antilostwatch.ui.activity.HomeActivity;
import com.qihoo360.antilostwatch.ui.activity.TokenWebActivity;
import com.qihoo360.antilostwatch.ui.activity.members.WatchContactActivity;
import com.qihoo360.antilostwatch.ui.activity.payment.PaymentActivity;

import java.util.HashMap;

/**
 * 
 * @ClassName: ActivityMap 
 * @Description: 启动类型到 activity 的映射
 */
final class ActivityMap extends HashMap{

	ActivityMap(){
		// The int keys autobox to Integer, so a lookup must use an int or an Integer; a Long or a
		// String never matches.
		put(1, PaymentActivity.class);
		put(2, HomeActivity.class);
		put(7, HomeActivity.class);
		put(3, WatchContactActivity.class);
		put(8, TokenWebActivity.class);
	}
}
