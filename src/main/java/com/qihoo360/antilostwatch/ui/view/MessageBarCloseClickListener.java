/*
 * Handles the close button on the new-message bar. It hides the bar and broadcasts a list refresh
 * to other screens. It then settles the unread messages of the shown message's user in the
 * database: types 20 and 21 are deleted and the rest are marked read. Finally it reschedules the
 * refresh task so the next queued message appears.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.dao.model.PushMessage;

import java.sql.SQLException;
import java.util.List;

class MessageBarCloseClickListener implements View.OnClickListener
{

	final NewMessageBarFragment	bar;

	MessageBarCloseClickListener(NewMessageBarFragment bar)
	{
		this.bar = bar;
	}

	@Override
	public void onClick(View v)
	{
		this.bar.messagesLayout.clearAnimation();
		this.bar.hideBar();
		Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_MESSAGEBAR_REFRESHLIST");
		// MessageBarRefreshReceiver compares this "from" extra and ignores the fragment's own
		// broadcast.
		intent.putExtra("from", NewMessageBarFragment.class.getName());
		this.bar.activity.sendBroadcast(intent);
		// The last element is the one MessageBarRefreshTask shows; an empty list skips all
		// database work.
		int index = this.bar.messages.size() - 1;
		if (index >= 0)
		{
			PushMessage message = (PushMessage) this.bar.messages.get(index);
			try
			{
				// Covers every unread (isread 0) message of that uid, not only the displayed one.
				List<PushMessage> list = this.bar.getDbHelper().getPushMessageDao().queryBuilder()
						.where().eq("uid", message.getUid()).and().eq("isread", Integer.valueOf(0))
						.query();
				for (PushMessage tempMessage : list)
				{
					switch (tempMessage.getType())
					{
					case 20:
						this.bar.deleteMessage(tempMessage);
						break;
					case 21:
						this.bar.deleteMessage(tempMessage);
						break;
					default:
						tempMessage.setIsread(1);
						this.bar.getDbHelper().getPushMessageDao().update(tempMessage);
						break;
					}
				}
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}

			// Cancelling earlier posts leaves a single pending refresh, which shows the next
			// message 5000 ms later.
			this.bar.messages.remove(index--);
			this.bar.loopHandler.removeCallbacks(this.bar.refreshTask);
			this.bar.loopHandler.postDelayed(this.bar.refreshTask, 5000);
		}
	}
}
