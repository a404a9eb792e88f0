/*
 * Map preloaded with a single entry that pairs device_list with a DeviceListFactory.
 */
package com.qihoo360.antilostwatch.protocol;

import java.util.LinkedHashMap;

final class DeviceListMessageMap extends LinkedHashMap {
	DeviceListMessageMap() {
		super();
		put("device_list", new DeviceListFactory());
	}
}
