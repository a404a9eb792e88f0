/*
 * LinkedHashMap preloaded with one entry: safezone_list mapped to a SafeZoneProvider.
 */
package com.qihoo360.antilostwatch.protocol;

import java.util.LinkedHashMap;

final class SafeZoneRegistryMap extends LinkedHashMap {
	SafeZoneRegistryMap() {
		put("safezone_list", new SafeZoneProvider());
	}
}
