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
		if (connection.listener != null)
			if (connection.handler != null)
				connection.handler.post(new CmdRunnable(this, i));
			else
				connection.listener.onStateChanged(i);
	}

	@Override
	public void onMessage(PushMessage pushmessage)
	{
		connection.running = false;
		// Without a UI listener nothing is reported; busy is still cleared.
		if (connection.listener != null)
			if (connection.handler != null)
				connection.handler.post(new DoneNotifyRunnable(this));
			else
			{
				// Without a handler, result and finish are called right away.
				connection.listener.onProgress(BaseConnection.STATE_NONE);
				connection.listener.onDisconnected();
			}
	}

	@Override
	public void onStage(PushStage pushstage)
	{
		// With a handler all stage handling moves to StageRunnable; the code below runs only
		// without one.
		if (connection.handler != null)
		{
			connection.handler.post(new ResultDispatchRunnable(this, pushstage));
			return;
		}
		String s = connection.buildErrorMessage(connection.state, pushstage);
		// Only record_failed ends the request; any other stage is shown as a message, possibly
		// null.
		if (pushstage == PushStage.record_failed)
		{
			connection.running = false;
			if (connection.listener != null)
			{
				connection.listener.onError(0, s);
				connection.listener.onDisconnected();
			}
		} else
		if (connection.listener != null)
		{
			connection.listener.onMessage(s);
			return;
		}
	}

	@Override
	public void onStatus(String s, int i)
	{
		connection.running = false;
		// Status 22 replaces the given text with the watch-busy message.
		if (i == 22)
			s = connection.context.getString(R.string.remote_wait_dialog_used, new Object[] {
					CommonUtils.getWatchName(connection.context)
			});
		if (connection.listener != null)
			if (connection.handler != null)
			{
				connection.handler.post(new FailureNotifyRunnable(this, i, s));
				return;
			} else
			{
				connection.listener.onError(i, s);
				connection.listener.onDisconnected();
				return;
			}
	}
}
