package com.qihoo360.antilostwatch.ui.activity.connection;

/**
 * Handler-thread form of deliverResult: result then finish for the listener, result then complete
 * for the callback.
 */
class NotifyResultRunnable implements Runnable {
	final ConnectionRequest connection;
	final int errorCode;
	final ConnectionResult request;

	NotifyResultRunnable(ConnectionRequest connectionrequest, int i, ConnectionResult connectionresult)
	{
		connection = connectionrequest;
		errorCode = i;
		request = connectionresult;
	}

	@Override
	public void run()
	{
		if (connection.listener != null)
		{
			if (errorCode == 0)
				connection.listener.onProgress(BaseConnection.STATE_NONE);
			else
				connection.listener.onError(errorCode, null);
			connection.listener.onDisconnected();
		}
		if (connection.callback != null)
		{
			if (errorCode == 0)
				connection.callback.onFailure(BaseConnection.STATE_NONE, request);
			else
				connection.callback.onFailureWithMessage(errorCode, null, request);
			connection.callback.onComplete(request);
		}
	}
}
