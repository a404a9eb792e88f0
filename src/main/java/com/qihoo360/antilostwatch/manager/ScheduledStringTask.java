/*
 * Runnable that calls ServerApi.logout with the two strings given at construction, when it runs.
 */
package com.qihoo360.antilostwatch.manager;

final class ScheduledStringTask implements Runnable {

	final String key;
	final String value;

	ScheduledStringTask(String s, String s1) {
		key = s;
		value = s1;
	}

	@Override
	public void run() {
		ServerApi.logout(key,value);
	}
}
