/*
 * Single-method callback, taking no arguments, that signals a finished refresh.
 */
package com.qihoo360.antilostwatch.supports.PTR.lib;

public interface RefreshCallback {
	void onRefreshComplete();
}
