/*
 * Each create() call builds a new DeviceListMessageMap, one per caller.
 */
package com.qihoo360.antilostwatch.protocol;

import java.util.LinkedHashMap;

public class DeviceListParams {

	public static LinkedHashMap create() {
		LinkedHashMap params = new DeviceListMessageMap();
		return params;
	}
}
