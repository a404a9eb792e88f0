package com.qihoo360.antilostwatch.ui.activity.connection;

/**
 * Runs onStart on the handler thread, checking the listener again since it may change before the
 * post runs.
 */
class NotifyStartRunnable implements Runnable {
	final ConnectionRequest connection;

	NotifyStartRunnable(ConnectionRequest connectionrequest)
	{
		connection = connectionrequest;
	}

	@Override
	public void run()
	{
		if (connection.listener != null)
			connection.listener.onConnected();
	}
}
