package com.qihoo360.antilostwatch.ui.activity.connection;

/**
 * Reports a command sequence to the UI listener and callback on the handler thread.
 */
class CmdSeqRunnable implements Runnable {
	final ResponseListener listener;
	final int cmdSeq;

	CmdSeqRunnable(ResponseListener responselistener, int i)
	{
		listener = responselistener;
		cmdSeq = i;
	}

	@Override
	public void run()
	{
		if (listener.connection.listener != null)
			listener.connection.listener.onStateChanged(cmdSeq);
		if (listener.connection.callback != null)
			listener.connection.callback.onProgress(cmdSeq, listener.request);
	}
}
