/*
 * Asks for an SMS verification code for an account on a background thread. start replaces any
 * running thread with one that calls sendSmsCode; that method makes a new session key, builds the
 * smsCodeParams query from account, condition and mid token, sends it and passes the reply to
 * BaseRequest.handleJson. Text from decrypt with errno 0 calls onSuccess; any other errno reaches
 * onError with the server's message or "no errmsg".
 */
package com.qihoo360.antilostwatch.net;

import android.os.Handler;

import org.json.JSONObject;

public class NetworkTask extends BaseRequest {

    private String account;
    private String condition;
    /**
     * The constructor always overwrites this default; a null passed in makes URLEncoder throw in
     * buildSignedQuery, and the request is reported as connection error -2.
     */
    private String midToken = "";

    private Handler handler;

    SmsCodeCallback listener;

    private Thread thread;

    public NetworkTask(Handler h,String account,String condition,String midToken) {
        this.handler = h;
        this.account = account;
        this.condition = condition;
        this.midToken = midToken;
    }

    /**
     * The code is the HttpException code, or -2 for any other exception; without a Handler,
     * onError runs on the request thread.
     */
    private void notifyConnError(int code) {
        if (listener != null) {
            if (handler != null) {
                handler.post(new SmsCodeErrorNotifier(this, code));
            } else {
                listener.onError(code, "conn error");
            }
        }
    }
    final void sendSmsCode() {
        try {
            generateKey();

            String s = RequestParams.buildSignedQuery(RequestParams.smsCodeParams(account, condition, midToken),
                    false, key, token);
            String res = HttpUtil.requestText("https://passport.example/request.php", s);

            // handleJson may call retry(), which runs sendSmsCode again on this same thread after
            // a key refresh.
            handleJson(res, listener, handler);
        } catch (HttpException e) {
            e.printStackTrace();
            notifyConnError(e.getCode());
        } catch (Exception e) {
            notifyConnError(-2);
        }
    }

    @Override
    public void retry() {
        sendSmsCode();
    }

    public void setListener(SmsCodeCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void handleResponse(String json) {
        if (listener != null) {
            try {
                JSONObject ret = new JSONObject(json);
                int code = ret.getInt("errno");
                if (code == 0) {
                    listener.onSuccess();
                } else {
                    // getString throws when errmsg is absent, and this placeholder keeps onError
                    // from getting null.
                    String msg = "no errmsg";
                    try {
                        msg = ret.getString("errmsg");
                    } catch (Exception e) {
                    }
                    listener.onError(code, msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Malformed JSON or a missing errno in the text from decrypt becomes -1 "data
                // error".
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

    /**
     * Any running thread is interrupted first, so only the newest thread is kept in the field.
     */
    public void start() {
        cancel();
        thread = new Thread(new SmsCodeTaskRunner(this));
        thread.start();
    }
}
