package com.qihoo360.antilostwatch.protocol;

import com.qihoo360.antilostwatch.api.result.BaseValueMap;
import com.qihoo360.antilostwatch.api.result.DataFactory;

/**
 * Makes one DeviceEvent per device_list element, so each element is read into a User.
 */
class DeviceListFactory implements DataFactory {

	@Override
	public BaseValueMap create() {
		// A new instance per call, so elements never share one map.
		return new DeviceEvent();
	}
}
