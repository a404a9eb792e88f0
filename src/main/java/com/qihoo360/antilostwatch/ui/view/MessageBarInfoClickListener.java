/*
 * Handles a tap on the message bar's body. It hides the bar, acts on the message currently shown
 * at the end of the list, then drops that message from the list. Type 20 opens the payment page
 * before deleting, type 21 is only deleted, and any other type looks up the sender's user row to
 * open the detail view with its name memo.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.view.View;

import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.dao.model.User;

import java.sql.SQLException;

class MessageBarInfoClickListener implements View.OnClickListener
{

	final NewMessageBarFragment	bar;

	MessageBarInfoClickListener(NewMessageBarFragment bar)
	{
		this.bar = bar;
	}

	@Override
	public void onClick(View v)
	{
		this.bar.messagesLayout.clearAnimation();
		this.bar.hideBar();
		int index = this.bar.messages.size() - 1;
		if (index >= 0)
		{
			PushMessage message = (PushMessage) this.bar.messages.get(index);
			switch (message.getType())
			{
			case 20:
				this.bar.openPaymentPage(message);
				this.bar.deleteMessage(message);
				break;
			case 21:
				this.bar.deleteMessage(message);
				break;
			default:
				try
				{
					User tempUser = (User) this.bar.getDbHelper().getUserDao().queryBuilder()
							.where().eq("id", message.getUid()).queryForFirst();
					// If the uid has no user row, no detail view opens, but the message is still
					// removed from the list.
					if (tempUser != null)
						this.bar.openMessageDetail(message, tempUser.getNameMemo());
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
				break;
			}
			this.bar.messages.remove(index--);
		}
	}
}
