/*
 * After each layout pass, stores the message layout's measured height as the bar's position, which
 * TimelineScrollAnimation uses as its scroll distance.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.view.ViewTreeObserver;

class MessageBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{

	final NewMessageBarFragment	bar;

	MessageBarLayoutListener(NewMessageBarFragment bar)
	{
		this.bar = bar;
	}

	@Override
	public void onGlobalLayout()
	{
		this.bar.position = this.bar.messagesLayout.getMeasuredHeight();
	}
}
