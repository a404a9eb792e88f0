/*
 * Comparator that orders push ExtraFields ascending by the id of their push message.
 */
package com.qihoo360.antilostwatch.service;

import com.qihoo360.antilostwatch.protocol.bean.push.ExtraFields;

import java.util.Comparator;

class ItemIdComparator implements Comparator {
	final PushService service;

	ItemIdComparator(PushService service) {
		this.service = service;
	}

	public int compareById(ExtraFields e1, ExtraFields e2) {
		try {
			if (e1.getPushMessage().getId() > e2.getPushMessage().getId()) {
				return 1;
			} else if (e1.getPushMessage().getId() < e2.getPushMessage().getId()) {
				return -1;
			} else {
				return 0;
			}
		} catch (Exception e) {
			return -1;
		}
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareById((ExtraFields) lhs, (ExtraFields) rhs);
	}
}
