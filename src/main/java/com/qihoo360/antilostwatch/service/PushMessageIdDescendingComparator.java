/*
 * Orders push messages by id, largest first, through a raw Comparator that casts both arguments to
 * PushMessage.
 */
package com.qihoo360.antilostwatch.service;

import com.qihoo360.antilostwatch.dao.model.PushMessage;

import java.util.Comparator;

class PushMessageIdDescendingComparator implements Comparator {
	final PushService service;

	PushMessageIdDescendingComparator(PushService service) {
		this.service = service;
	}

	public int compareById(PushMessage m1, PushMessage m2) {
		// orders by id descending; equal ids return 0
		return m1.getId() > m2.getId() ? -1 : (m1.getId() < m2.getId() ? 1 : 0);
	}

	/**
	 * Any argument that is not a PushMessage throws ClassCastException at the cast.
	 */
	public int compare(Object arg0, Object arg1) {
		return compareById((PushMessage) arg0, (PushMessage) arg1);
	}
}
