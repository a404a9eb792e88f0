/*
 * Declares one argument-free refresh() callback with no result.
 */
package com.qihoo360.antilostwatch.ui.activity.history.im_item_view;

public interface Refreshable {
	void refresh();
}
