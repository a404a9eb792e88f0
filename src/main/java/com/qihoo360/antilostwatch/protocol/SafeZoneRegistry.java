/*
 * Returns a new insertion-ordered map binding safezone_list to its factory.
 */
package com.qihoo360.antilostwatch.protocol;

import java.util.LinkedHashMap;

public class SafeZoneRegistry {
	public static LinkedHashMap createSafeZoneMap() {
		return new SafeZoneRegistryMap();
	}
}
