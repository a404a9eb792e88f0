package com.qihoo360.antilostwatch.ui.activity.connection;

import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.push.PushEventListener;
import com.qihoo360.antilostwatch.push.PushStage;

/**
 * Turns push events into UI listener calls, posting them to the handler when there is one.
 */
class ConnectionEventListener
		implements PushEventListener
{

	final WatchConnection connection;

	ConnectionEventListener(WatchConnection watchconnection)
	{
		connection = watchconnection;
	}

	@Override
	public void onDialog(String s, int i)
	{
		if (connection.uiListener != null)
			if (connection.handler != null)
				connection.handler.post(new CmdRunnable(this, i));
			else
				connection.uiListener.onCommandSeq(i);
	}

	@Override
	public void onMessage(PushMessage pushmessage)
	{
		connection.busy = false;
		// Without a handler or UI listener nothing is reported; busy is still cleared.
		if (connection.uiListener != null && connection.handler != null)
		{
			connection.handler.post(new MessageRunnable(this));
			// With a handler, this also calls result and finish right away, beside the posted
			// MessageRunnable.
			connection.uiListener.onResult(BaseConnection.OK_CODE);
			connection.uiListener.onFinish();
		}
	}

	@Override
	public void onStage(PushStage pushstage)
	{
		// With a handler all stage handling moves to StageRunnable; the code below runs only
		// without one.
		if (connection.handler != null)
		{
			connection.handler.post(new StageRunnable(this, pushstage));
			return;
		}
		String s = connection.buildErrorMessage(connection.type, pushstage);
		// Only record_failed ends the request; any other stage is shown as a message, possibly
		// null.
		if (pushstage == PushStage.record_failed)
		{
			connection.busy = false;
			if (connection.uiListener != null)
			{
				connection.uiListener.onError(0, s);
				connection.uiListener.onFinish();
			}
		} else
		if (connection.uiListener != null)
		{
			connection.uiListener.onMessage(s);
			return;
		}
	}

	@Override
	public void onStatus(String s, int i)
	{
		connection.busy = false;
		// Status 22 replaces the given text with the watch-busy message.
		if (i == 22)
			s = connection.context.getString(R.string.remote_wait_dialog_used, new Object[] {
					CommonUtils.getWatchName(connection.context)
			});
		if (connection.uiListener != null)
			if (connection.handler != null)
			{
				connection.handler.post(new StatusRunnable(this, i, s));
				return;
			} else
			{
				connection.uiListener.onError(i, s);
				connection.uiListener.onFinish();
				return;
			}
	}
}
