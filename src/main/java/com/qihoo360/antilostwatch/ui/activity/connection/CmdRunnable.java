package com.qihoo360.antilostwatch.ui.activity.connection;

/**
 * Runs onCommandSeq on the handler thread; the caller checks listener only before posting.
 */
class CmdRunnable implements Runnable {
	final ConnectionEventListener listener;
	final int cmd;

	CmdRunnable(ConnectionEventListener connectioneventlistener, int i)
	{
		listener = connectioneventlistener;
		cmd = i;
	}

	@Override
	public void run()
	{
		listener.connection.listener.onStateChanged(cmd);
	}
}
