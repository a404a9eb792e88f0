/*
 * Declares a single argument-free yes/no check for implementers.
 */
package com.qihoo360.antilostwatch.ui.activity.history.im_item_view;

public interface Gate {
	boolean check();
}
