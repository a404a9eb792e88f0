package com.qihoo360.antilostwatch.ui.activity.connection;

/**
 * Runs onFinish on the handler thread; the caller checks listener only before posting.
 */
class NotifyFinishRunnable implements Runnable {
	final ConnectionRequest connection;

	NotifyFinishRunnable(ConnectionRequest connectionrequest)
	{
		connection = connectionrequest;
	}

	@Override
	public void run()
	{
		connection.listener.onDisconnected();
	}
}
