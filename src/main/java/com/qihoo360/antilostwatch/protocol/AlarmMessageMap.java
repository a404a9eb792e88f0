/*
 * Map preloaded with one entry that pairs the key alarm_list with an AlarmListFactory.
 */
package com.qihoo360.antilostwatch.protocol;

import java.util.LinkedHashMap;

final class AlarmMessageMap extends LinkedHashMap {
	AlarmMessageMap() {
		super();
		put("alarm_list", new AlarmListFactory());
	}
}
