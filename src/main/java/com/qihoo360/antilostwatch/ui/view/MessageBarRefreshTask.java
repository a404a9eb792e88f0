/*
 * Shows the newest queued message and slides the bar into view with a non-hiding
 * TimelineScrollAnimation; an empty list does nothing.
 */
package com.qihoo360.antilostwatch.ui.view;

class MessageBarRefreshTask implements Runnable
{

	final NewMessageBarFragment	bar;

	MessageBarRefreshTask(NewMessageBarFragment bar)
	{
		this.bar = bar;
	}

	@Override
	public void run()
	{
		int index = this.bar.messages.size() - 1;
		if (index >= 0)
		{
			// Clearing first stops any running slide before the new one is attached.
			this.bar.messagesLayout.clearAnimation();
			this.bar.showMessage(index);
			TimelineScrollAnimation anim = new TimelineScrollAnimation(this.bar, false);
			this.bar.messagesLayout.setAnimation(anim);
		}
	}
}
