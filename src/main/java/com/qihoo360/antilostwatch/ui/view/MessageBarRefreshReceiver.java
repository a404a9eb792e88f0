/*
 * Reloads the bar's messages when a refresh broadcast comes from any sender other than this
 * fragment class, then shows the newest one 2000 ms later.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MessageBarRefreshReceiver extends BroadcastReceiver
{

	final NewMessageBarFragment	bar;

	MessageBarRefreshReceiver(NewMessageBarFragment bar)
	{
		this.bar = bar;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String from = intent.getStringExtra("from");
		// A missing "from" extra counts as an outside sender and triggers a reload.
		if (!NewMessageBarFragment.class.getName().equals(from))
		{
			this.bar.loadMessages();
			this.bar.loopHandler.postDelayed(this.bar.refreshTask, 2000L);
		}
	}
}
