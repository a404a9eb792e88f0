package com.qihoo360.antilostwatch.supports.PTR.lib;

/**
 * Single-method listener that starts a refresh; the web view's version reloads the page.
 */
public interface RefreshListener {
	void onRefresh();
}
