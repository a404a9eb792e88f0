package com.qihoo360.antilostwatch.ui.activity.connection;

import com.qihoo360.antilostwatch.http.RequestListener;

/**
 * Request listener that only reacts to results, passing the message to the activity as an error.
 */
class ConnectionListenerAdapter
		implements RequestListener
{

	final ConnectionActivity activity;

	ConnectionListenerAdapter(ConnectionActivity connectionactivity)
	{
		activity = connectionactivity;
	}

	@Override
	public void onFinish()
	{
	}

	@Override
	public void onResult(int i, String s)
	{
		// Every result, whatever its code, is shown as an error message.
		activity.parseCallResponse(s);
	}

	@Override
	public void onStart()
	{
	}
}
