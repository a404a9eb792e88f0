/*
 * Comparator that orders push messages ascending by id; ids 7 and 3 give 1, so the message with id
 * 3 sorts first.
 */
package com.qihoo360.antilostwatch.service;

import com.qihoo360.antilostwatch.dao.model.PushMessage;

import java.util.Comparator;

class PushMessageIdComparator implements Comparator {
	final PushService service;

	PushMessageIdComparator(PushService service) {
		this.service = service;
	}

	public int compareById(PushMessage e1, PushMessage e2) {
		// Equal ids return 0, as the Comparator contract requires.
		if (e1.getId() > e2.getId()) {
			return 1;
		} else if (e1.getId() < e2.getId()) {
			return -1;
		} else {
			return 0;
		}
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		// Both arguments must be PushMessage instances, or the cast throws ClassCastException.
		return compareById((PushMessage) lhs, (PushMessage) rhs);
	}
}
