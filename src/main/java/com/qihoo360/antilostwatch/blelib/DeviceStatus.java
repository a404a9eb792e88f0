/*
 * Integer connection states compared against DeviceInfo's status field: -1, 0, 1.
 */
package com.qihoo360.antilostwatch.blelib;

public class DeviceStatus {
	public static int DISCONNECTED = -1;
	public static int CONNECTING = 0;
	public static int CONNECTED = 1;

}
