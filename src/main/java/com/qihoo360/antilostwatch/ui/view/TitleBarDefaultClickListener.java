/*
 * Routes a click to the given listener with the stored view. If no listener was supplied, it fires
 * a click on that view instead, so the view's own handler runs.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.view.View;

class TitleBarDefaultClickListener implements View.OnClickListener
{
	final TitleBarView			titleBar;
	final View.OnClickListener	listener;
	final View						view;

	TitleBarDefaultClickListener(TitleBarView titleBar, View.OnClickListener listener, View view)
	{
		super();
		this.titleBar = titleBar;
		this.listener = listener;
		this.view = view;
	}

	@Override
	public void onClick(View v)
	{
		if (listener == null)
		{
			view.performClick();
		}
		else
		{
			listener.onClick(view);
		}

	}
}
