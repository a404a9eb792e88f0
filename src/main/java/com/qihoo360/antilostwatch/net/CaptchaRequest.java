/*
 * Fetches a captcha image on a worker thread and reports it to a CaptchaListener. start cancels
 * any earlier thread, then runs requestCaptcha through CaptchaTask, which signs the query with the
 * key and token set up by generateKey and sends it through HttpUtil. Callbacks are posted to the
 * handler when there is one; otherwise they run on the worker thread.
 */
package com.qihoo360.antilostwatch.net;

import android.os.Handler;

import org.json.JSONObject;

public class CaptchaRequest extends BaseRequest {
	CaptchaListener listener;
	private Handler handler;
	private Thread thread;

	public CaptchaRequest(Handler handler) {
		this.handler = handler;
	}
	
	private void notifyError(int code) {
		if (listener != null) {		
			if (handler != null) {
				handler.post(new CaptchaErrorTask(this, code));
			} else {
				listener.onError(code, "conn error");
			}
		}
	}
	
	private void notifyResult(CaptchaResult result) {
		if (listener != null) {
			if (handler != null) {
				handler.post(new ResultTask(this, result));
			} else {
				listener.onResult(result);
			}
		}
	}
	
	final void requestCaptcha() {
		try {
			generateKey();
			String data = RequestParams.buildSignedQuery(
					RequestParams.captchaParams(), false, key, token);
			CaptchaResult result = HttpUtil.requestBitmap("https://passport.service.example/request.php", data);
			if (result == null) {
				throw new Exception("captcha is null");
			}
			// A null bitmap means the reply had no usable "sc" header, so its body text goes to
			// handleJson instead.
			if (result.bitmap == null) {
				handleJson(result.error, listener, handler);
			} else {
				notifyResult(result);
			}
		} catch (HttpException e) {
			e.printStackTrace();
			notifyError(e.getCode());
		} catch (Exception e) {
			// Any other failure, including the null result above, is reported as -2.
			notifyError(-2);
		}
	}

	@Override
	public void retry() {
		requestCaptcha();
	}

	public void setListener(CaptchaListener listener) {
		this.listener = listener;
	}

	@Override
	protected void handleResponse(String text) {
		// Unlike notifyError, this calls the listener directly rather than through the handler. A
		// parse failure, such as a missing errno or errmsg, gives -1.
		if (listener != null) {
			try {
				JSONObject obj = new JSONObject(text);
				int errno = obj.getInt("errno");
				String errmsg = obj.getString("errmsg");
				listener.onError(errno, errmsg);
			} catch (Exception e) {
				e.printStackTrace();
				listener.onError(-1, "data error");
			}
		} 
	}	
	
	public void cancel() {
		if (thread != null && thread.isAlive()) {
			thread.interrupt();
			thread = null;
		}
	}

	public void start() {
		cancel();
		thread = new Thread(new CaptchaTask(this));
		thread.start();
	}
}
