/*
 * Immutable pair of a user and a position, sent as the payload of push handler code 1.
 */
package com.qihoo360.antilostwatch.service;

import com.qihoo360.antilostwatch.dao.model.User;

class UserRequest {
	final User user;
	final int position;

	public UserRequest(User user, int position) {
		this.user = user;
		this.position = position;
	}
}
