/*
 * Fills one SafeZone from named values. The constructor registers six field names, each paired
 * with a number, and put casts each value and sets the matching SafeZone property. get returns
 * that same SafeZone whatever name is asked, so callers read the whole zone at once.
 */
package com.qihoo360.antilostwatch.protocol;

import com.qihoo360.antilostwatch.api.result.BaseValueMap;
import com.qihoo360.antilostwatch.dao.model.SafeZone;

public class SafeZoneBean extends BaseValueMap {
	private SafeZone zone = null;
	private int index = -1;

	public SafeZoneBean() {
		zone = new SafeZone();
		super.fields.put("id", 0);
		super.fields.put("lat", 6);
		super.fields.put("lng", 6);
		super.fields.put("address", 1);
		super.fields.put("label", 1);
		super.fields.put("rad", 6);
	}

	@Override
	public Object get(String name) {
		return zone;
	}

	@Override
	public void put(String name, Object value) {
		// Unknown names are ignored; a value of the wrong boxed type throws ClassCastException.
		if ("id".equals(name)) {
			zone.setId((Integer) value);
		} else if ("lat".equals(name)) {
			zone.setLat((Double) value);
		} else if ("lng".equals(name)) {
			zone.setLng((Double) value);
		} else if ("address".equals(name)) {
			zone.setAddress((String) value);
		} else if ("label".equals(name)) {
			zone.setLabel((String) value);
		} else if ("rad".equals(name)) {
			zone.setRad((Double) value);
		}
	}
}
