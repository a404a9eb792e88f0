package com.qihoo360.antilostwatch.ui.activity.connection;

/**
 * Runs the callback's onComplete on the handler thread; callback must be non-null when it runs.
 */
class NotifyFailRunnable implements Runnable {
	final ConnectionRequest connection;
	final ConnectionResult request;

	NotifyFailRunnable(ConnectionRequest connectionrequest, ConnectionResult connectionresult)
	{
		connection = connectionrequest;
		request = connectionresult;
	}

	@Override
	public void run()
	{
		connection.callback.onComplete(request);
	}
}
