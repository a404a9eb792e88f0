package com.qihoo360.antilostwatch.supports.PTR.lib;

/**
 * Refresh listener of the list views; any RefreshListener setter takes it.
 */
public interface OnRefreshListener extends RefreshListener {
}
