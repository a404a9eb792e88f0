/*
 * Factory giving a fresh SafeZoneBean per create call; SafeZoneRegistryMap binds it to the
 * safezone_list key.
 */
package com.qihoo360.antilostwatch.protocol;

import com.qihoo360.antilostwatch.api.result.BaseValueMap;
import com.qihoo360.antilostwatch.api.result.DataFactory;

class SafeZoneProvider implements DataFactory {
	@Override
	public BaseValueMap create() {
		return createSafeZone();
	}

	public SafeZoneBean createSafeZone() {
		return new SafeZoneBean();
	}
}
