/*
 * Checks on a background thread whether an account already exists. start replaces any running
 * thread with one that calls checkAccount; that method makes a new session key, builds the
 * checkAccountParams query with it, sends the query and passes the reply to
 * BaseRequest.handleJson. The text that comes out of decrypt then reaches handleResponse, which
 * maps errno 0 to "does not exist" and 1037 to "exists", and any other errno to onError.
 */
package com.qihoo360.antilostwatch.net;

import android.os.Handler;

import org.json.JSONObject;

public class CheckPhoneRequest extends BaseRequest {

    private String account;

    private Handler handler;

    CheckAccountListener listener;

    private Thread thread;

    public CheckPhoneRequest(Handler h,String account) {
        this.handler = h;
        this.account = account;
    }

    /**
     * The code is the HttpException code, or -2 for any other exception; without a Handler,
     * onError runs on the request thread.
     */
    private void notifyConnError(int code) {
        if (listener != null) {
            if (handler != null) {
                handler.post(new CheckAccountErrorNotifier(this, code));
            } else {
                listener.onError(code, "conn error");
            }
        }
    }

    final void checkAccount() {
        try {
            generateKey();

            // doNotEncode false makes buildSignedQuery URL-encode the parad and key values.
            String s = RequestParams.buildSignedQuery(RequestParams.checkAccountParams(account),
                    false, key, token);

            String res = HttpUtil.requestText("https://passport.example/request.php", s);
            // handleJson may call retry(), which runs checkAccount again on this same thread after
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
        checkAccount();
    }

    public void setListener(CheckAccountListener listener) {
        this.listener = listener;
    }

    @Override
    protected void handleResponse(String json) {
        if (listener != null) {
            try {
                JSONObject ret = new JSONObject(json);
                int code = ret.getInt("errno");
                if (code == 0) {
                    // errno inside the text from decrypt is checked again here: 0 means the
                    // account is free, so onResult(false).
                    listener.onResult(false);
                } else if (code == 1037) {
                    listener.onResult(true);
                } else {
                    String msg = ret.optString("errmsg");
                    listener.onError(code, msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Malformed JSON or a missing errno in that text becomes -1 "data error".
                listener.onError(-1, "data error");
            }
        }
    }

    public void cancel() {
        // A thread that has already finished is left as is and simply replaced on the next start.
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            thread = null;
        }
    }

    public void start() {
        cancel();
        thread = new Thread(new CheckAccountRunner(this));
        thread.start();
    }
}
