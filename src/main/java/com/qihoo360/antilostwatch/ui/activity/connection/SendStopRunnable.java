package com.qihoo360.antilostwatch.ui.activity.connection;

/**
 * Posted to the handler to report a stop to the activity's UI listener as a success, then finish.
 */
class SendStopRunnable implements Runnable {
	final ConnectionPresenter presenter;

	SendStopRunnable(ConnectionPresenter connectionpresenter)
	{
		presenter = connectionpresenter;
	}

	@Override
	public void run()
	{
		presenter.owner.listener.onProgress(BaseConnection.STATE_NONE);
		presenter.owner.listener.onDisconnected();
	}
}
