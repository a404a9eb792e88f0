package com.qihoo360.antilostwatch.ui.activity.connection;

/**
 * Runs the callback's onSuccess on the handler thread; callback must be non-null when it runs.
 */
class NotifySuccessRunnable implements Runnable {
	final ConnectionRequest connection;
	final ConnectionResult request;

	NotifySuccessRunnable(ConnectionRequest connectionrequest, ConnectionResult connectionresult)
	{
		connection = connectionrequest;
		request = connectionresult;
	}

	@Override
	public void run()
	{
		connection.callback.onSuccess(request);
	}
}
