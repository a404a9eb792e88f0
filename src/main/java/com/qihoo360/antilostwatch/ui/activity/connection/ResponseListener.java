package com.qihoo360.antilostwatch.ui.activity.connection;

import com.qihoo360.antilostwatch.protocol.JsonResult;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;

/**
 * Parses the server reply and turns it into an error code for deliverResult: 0 on success.
 */
class ResponseListener
		implements RequestListener
{

	final ConnectionRequest connection;
	final ConnectionResult request;

	ResponseListener(ConnectionRequest connectionrequest, ConnectionResult connectionresult)
	{
		connection = connectionrequest;
		request = connectionresult;
	}

	@Override
	public void onFinish()
	{
	}

	@Override
	public void onResult(int i, String s)
	{
		int k = 0;
		try
		{
			JsonResult result = new JsonResult();
			new JsonParser(result, null).parseJson(s);
			// retcode 0 means success; any other value takes the error code from errcode.
			if (result.getInt("retcode") == 0)
			{
				int cmdSeq = result.optInt("cmd_seq", 0);
				// A command sequence of 0 or less is not reported as progress.
				if (cmdSeq > 0)
				{
					if (connection.handler != null)
					{
						connection.handler.post(new CmdSeqRunnable(this, cmdSeq));
					} else
					{
						if (connection.listener != null)
							connection.listener.onStateChanged(cmdSeq);
						if (connection.callback != null)
							connection.callback.onProgress(cmdSeq, request);
					}
				}
			} else
			{
				k = result.getInt("errcode");
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			// Any parse or lookup failure is reported as error code -1.
			k = -1;
		}
		// Always runs once per reply, whatever the outcome.
		connection.deliverResult(k, request);
	}

	@Override
	public void onStart()
	{
	}
}
