/*
 * Forwards any click to the wrapped listener, passing the stored view instead of the clicked one.
 * The listener must not be null.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.view.View;

class TitleBarClickWrapper implements View.OnClickListener
{

	final TitleBarView			titleBar;
	final View.OnClickListener	listener;
	final View						view;

	TitleBarClickWrapper(TitleBarView titleBar, View.OnClickListener listener, View view)
	{
		super();
		this.titleBar = titleBar;
		this.listener = listener;
		this.view = view;
	}

	@Override
	public void onClick(View v)
	{
		listener.onClick(view);
	}

}
