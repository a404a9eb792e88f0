/*
 * Declares one argument-free validate() call that returns a boolean verdict.
 */
package com.qihoo360.antilostwatch.ui.activity.history.im_item_view;

public interface Validator {
	boolean validate();
}
