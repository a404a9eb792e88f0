/*
 * Returns a new registry mapping trace to the TracePayload factory on each call.
 */
package com.qihoo360.antilostwatch.protocol;

import java.util.LinkedHashMap;

public class TraceRegistry {
	
	public static LinkedHashMap newRegistry() {
		return new TraceRegistryMap();
	}
}
