/*
 * Returns a new registry mapping silence_list to the SilentItem factory on each call.
 */
package com.qihoo360.antilostwatch.protocol;

import java.util.LinkedHashMap;

public class SessionInfo {
	
	public static LinkedHashMap newRegistry() {
		return new SilenceListRegistry();
	}
}
