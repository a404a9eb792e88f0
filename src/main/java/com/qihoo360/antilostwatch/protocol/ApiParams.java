/*
 * Each create() call builds a new AlarmMessageMap, so no two callers share an instance.
 */
package com.qihoo360.antilostwatch.protocol;

import java.util.LinkedHashMap;

public class ApiParams {

	public static LinkedHashMap create() {
		LinkedHashMap params = new AlarmMessageMap();
		return params;
	}
}
