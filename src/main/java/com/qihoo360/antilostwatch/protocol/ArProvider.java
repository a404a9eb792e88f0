/*
 * Factory that returns a new DeviceEvent on every create call, also reachable directly through
 * createData.
 */
package com.qihoo360.antilostwatch.protocol;

import com.qihoo360.antilostwatch.api.result.BaseValueMap;
import com.qihoo360.antilostwatch.api.result.DataFactory;

class ArProvider implements DataFactory {
	@Override
	public BaseValueMap create() {
		return createData();
	}

	public DeviceEvent createData() {
		return new DeviceEvent();
	}
}
