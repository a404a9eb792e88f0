/*
 * Signs the account, password, captcha and saved login state into a query, posts it on a worker
 * thread, and parses the JSON reply for a LoginListener. start cancels any running thread before
 * launching LoginTask, and requestLogin reads the fields only when it runs, so setCaptcha and
 * setCredentials must be called before start. Transport errors are posted through the handler when
 * there is one.
 */
package com.qihoo360.antilostwatch.net;

import android.os.Handler;

import org.json.JSONObject;

public class LoginRequest extends BaseRequest {
	private String account;
	private String password;
	LoginListener listener;
	/**
	 * loginToken and sessionId start empty, and setCredentials never resets them to null; mode
	 * defaults to "0".
	 */
	private String loginToken = "";
	private String sessionId = "";
	private String mode = "0";
	private String captcha;
	private Handler handler;
	private Thread thread;
	
	public LoginRequest(Handler handler, String account, String password) {
		this.handler = handler;
		this.account = account;
		this.password = password;
	}
	
	private void notifyError(int code) {
		if (listener != null) {		
			if (handler != null) {
				handler.post(new LoginErrorTask(this, code));
			} else {
				listener.onError(code, "conn error");
			}
		}
	}

	final void requestLogin() {
		try {
			generateKey();
			String data = RequestParams.buildSignedQuery(RequestParams.loginParams(
					account, password, captcha, loginToken, sessionId, mode), false, key, token);
			// The reply text goes to handleJson together with this listener and handler; failures
			// from requestText land in the catch blocks below.
			handleJson(HttpUtil.requestText("https://passport.service.example/request.php", data), listener, handler);
		} catch (HttpException e) {
			e.printStackTrace();
			notifyError(e.getCode());
		} catch (Exception e) {
			notifyError(-2);
		} 
	}

	@Override
	public void retry() {
		requestLogin();
	}

	public void setListener(LoginListener listener) {
		this.listener = listener;
	}

	@Override
	protected void handleResponse(String text) {
		// Copies the field into a local so that the whole parse uses a single listener even if
		// setListener is called meanwhile.
		LoginListener listener = this.listener;
		try {
			if (listener != null) {
				JSONObject obj = new JSONObject(text);
				int errno = obj.getInt("errno");
				// For errno 0, username, qid, t and q are required, and a missing one leads to -1
				// "data error"; nickname is optional.
				if (errno == 0) {
					JSONObject user = obj.getJSONObject("user");
					String u = user.getString("username");
					String qid = user.getString("qid");
					String t = user.getString("t");
					String q = user.getString("q");
					LoginResult result = new LoginResult();
					result.account = account;
					result.username = u;
					result.qid = qid;
					result.tCookie = t;
					result.qCookie = q;
					try {
						result.nickname = user.getString("nickname");
					} catch (Exception e) {
						e.printStackTrace();
					}
					listener.onLoginSuccess(result);
				} else if (errno == 5010) {
					listener.onFailed();
				} else {
					// 5011 calls onFailed and then still falls through to onError, unlike 5010,
					// which only calls onFailed.
					if (errno == 5011) {
						listener.onFailed();
					}
					// errmsg is optional; without it the listener gets "no errmsg".
					String errmsg = "no errmsg";
					try {
						errmsg = obj.getString("errmsg");
					} catch (Exception e) {
					}
					listener.onError(errno, errmsg);
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError(-1, "data error");
		}
	}
	public void setCredentials(String loginToken, String sessionId, String mode) {
		// A null loginToken or sessionId keeps the previous value, but mode is always overwritten,
		// even with null.
		if (loginToken != null) {
			this.loginToken = loginToken;
		}
		if (sessionId != null) {
			this.sessionId = sessionId;
		}
		this.mode = mode;
	}
	
	public void cancel() {
		if (thread != null && thread.isAlive()) {
			thread.interrupt();
			thread = null;
		}
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	public void start() {
		cancel();
		thread = new Thread(new LoginTask(this));
		thread.start();
	}
}
