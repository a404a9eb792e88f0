/*
 * Supplies a new AlarmItem on every call; create() satisfies DataFactory by delegating to
 * createAlarm() and returning the item as a BaseValueMap.
 */
package com.qihoo360.antilostwatch.protocol;

import com.qihoo360.antilostwatch.api.result.BaseValueMap;
import com.qihoo360.antilostwatch.api.result.DataFactory;

class AlarmListFactory implements DataFactory {
	public AlarmItem createAlarm() {
		return new AlarmItem();
	}

	@Override
	public BaseValueMap create() {
		return createAlarm();
	}
}
