/*
 * Both fields are static and not final, so any code can reassign them.
 */
package com.qihoo360.antilostwatch.util.system;

public class PayConstants {
	public static String EMPTY="";
	public static String APK_NAME = "QihooPay.apk";
}
