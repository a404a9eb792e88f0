package com.qihoo360.antilostwatch.ui.activity.connection;

/**
 * Runs onStart on the handler thread; the caller checks listener only before posting.
 */
class NotifyRunnable implements Runnable {
	final WatchConnection connection;

	NotifyRunnable(WatchConnection watchconnection)
	{
		connection = watchconnection;
	}

	@Override
	public void run()
	{
		connection.listener.onConnected();
	}
}
