package com.qihoo360.antilostwatch.ui.activity.connection;

import com.qihoo360.antilostwatch.command.EmoticonCommandRequest;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.http.RequestThread;

/**
 * Sends one command request and reports start, progress, result and completion to the UI listener
 * and callback.
 */
public class ConnectionRequest extends BaseConnection
{

	ConnectionCallback callback;
	private ConnectionResult pendingResult;

	protected ConnectionRequest()
	{
		super(null, 0, null);
	}

	void deliverResult(int errorCode, ConnectionResult result)
	{
		// Cleared before notifying, so a listener reacting to the result sees the connection as
		// idle.
		running = false;
		// With a handler, all notifications run on its thread; without one they run on the calling
		// thread.
		if (handler != null)
		{
			handler.post(new NotifyResultRunnable(this, errorCode, result));
		} else
		{
			if (listener != null)
			{
				if (errorCode == 0)
				{
					listener.onProgress(STATE_NONE);
				} else
				{
					listener.onError(errorCode, null);
				}
				listener.onDisconnected();
			}
			if (callback != null)
			{
				if (errorCode == 0)
				{
					// An error code of 0 is passed to onFailure with STATE_NONE, as the success
					// outcome.
					callback.onFailure(STATE_NONE, result);
				} else
				{
					callback.onFailureWithMessage(errorCode, null, result);
				}
				callback.onComplete(result);
			}
		}
	}

	/**
	 * Notifies onSuccess before the request is sent, then starts an asynchronous request thread.
	 */
	private void sendRequest(String s, ConnectionResult result)
	{
		if (callback != null)
		{
			if (handler != null)
			{
				handler.post(new NotifySuccessRunnable(this, result));
			} else
			{
				callback.onSuccess(result);
			}
		}
		try
		{
			ResponseListener listener = new ResponseListener(this, result);
			FormRequest request = new EmoticonCommandRequest();
			request.putParam("device_id", s);
			request.putParam("bitmap_id", Integer.valueOf(result.faceId));
			RequestThread thread = new RequestThread();
			thread.setListener(listener);
			thread.startRequest(request);
		} catch (Exception e)
		{
			e.printStackTrace();
			// Only a request that could not start completes here; a started one completes in
			// deliverResult.
			if (callback != null)
			{
				if (handler != null)
				{
					handler.post(new NotifyFailRunnable(this, result));
				} else
				{
					callback.onComplete(result);
				}
			}
		}
	}

	@Override
	protected void onStop()
	{
		if (super.listener != null)
		{
			if (super.handler != null)
			{
				super.handler.post(new NotifyFinishRunnable(this));
			} else
			{
				super.listener.onDisconnected();
			}
		}
	}

	@Override
	protected void onResult(String s)
	{
		// With a handler the start notice is posted; the direct onStart call happens only without
		// a handler.
		if (super.handler != null)
		{
			super.handler.post(new NotifyStartRunnable(this));
		} else
		if (super.listener != null)
		{
			super.listener.onConnected();
		}
		// pendingResult is passed as is; sendRequest reads its bitmapId, so it must be set before
		// this runs.
		sendRequest(s, pendingResult);
	}
}
