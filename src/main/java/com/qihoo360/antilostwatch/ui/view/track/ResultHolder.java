/*
 * Mutable pair of an integer code and an untyped payload, defaulting to 0 and null.
 */
package com.qihoo360.antilostwatch.ui.view.track;

public class ResultHolder {
	public int code = 0;
	public Object payload = null;
}
