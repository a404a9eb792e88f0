/*
 * Callback contract reporting scroll start, each new vertical offset, and scroll end.
 */
package com.qihoo360.antilostwatch.ui.view;

public interface MessageBarListener2
{

	void onScrollStart();

	void onScrollChanged(int scrollY);

	void onScrollEnd();
}
