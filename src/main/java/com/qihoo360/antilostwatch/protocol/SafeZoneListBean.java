/*
 * Collects safe zones into one SafeZoneList under the safezone_list key. Each put of a
 * SafeZoneBean under that key takes its SafeZone and appends it. get returns the list, and other
 * keys pass to the parent.
 */
package com.qihoo360.antilostwatch.protocol;

import com.qihoo360.antilostwatch.api.result.JsonResponse;
import com.qihoo360.antilostwatch.dao.model.SafeZone;
import com.qihoo360.antilostwatch.dao.model.SafeZoneList;

import java.util.ArrayList;

public class SafeZoneListBean extends JsonResponse {
	@Override
	public Object get(String key) {
		if ("safezone_list".equals(key)) {
			return safeZoneList;
		} else {
			return super.get(key);
		}
	}

	@Override
	public void put(String key, Object value) {
		if ("safezone_list".equals(key)) {
			// Null values and non-SafeZoneBean values are dropped without error.
			if (null != value && value instanceof SafeZoneBean) {
				SafeZoneBean safeZoneBean = (SafeZoneBean) value;
				SafeZone safeZone = (SafeZone) safeZoneBean.get(null);
				safeZoneList.zoneList.add(safeZone);
			}
		} else {
			super.put(key, value);
		}
	}

	private SafeZoneList safeZoneList = null;

	public SafeZoneListBean() {
		super.fields.put("safezone_list", 5);
		safeZoneList = new SafeZoneList();
		// The inner list is created here, so every put can append without a null check.
		safeZoneList.zoneList = new ArrayList<SafeZone>();
	}
}
