package com.qihoo360.antilostwatch.ui.activity.connection;

/**
 * Carries two ints to the activity's showResult call so it can run on the handler thread.
 */
class ResultRunnable implements Runnable {
	final ConnectionPresenter presenter;
	final int x;
	final int y;

	ResultRunnable(ConnectionPresenter connectionpresenter, int j, int k)
	{
		presenter = connectionpresenter;
		x = j;
		y = k;
	}

	@Override
	public void run()
	{
		presenter.owner.onCallFinished(x, y);
	}
}
