/*
 * Holds the steps shared by the account requests: a subclass calls generateKey, sends a query
 * built with key and token, and passes the reply text to handleJson. handleJson reads errno: 0
 * sends the ret field through decrypt and then to the subclass's handleResponse, 1021001 goes to
 * updateKey for one refresh and retry, and any other value goes to onError. When a Handler is
 * given, results and errors are posted to it; otherwise they run on the calling thread. retryCount
 * is shared by these steps and limits updateKey to a single refresh.
 */
package com.qihoo360.antilostwatch.net;

import android.os.Handler;

import com.qihoo360.antilostwatch.WatchApplication;

import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {
    /**
     * 0 allows one refresh; it goes back to 0 only when the refresh failure is reported.
     */
    private int retryCount = 0;
    /**
     * Replaced by each generateKey call together with key; buildSignedQuery reads both and decrypt
     * reads key.
     */
    protected String token = null;
    protected String key = "YOUR_KEY";

    /**
     * Each of the length characters is drawn with SecureRandom from 62 letters and digits;
     * nextInt(62) covers exactly indices 0 to 61 of that string.
     */
    private String randomString(int length) {
        Random r = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            char c = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(r.nextInt(62));
            sb.append(c);
        }
        return sb.toString();
    }

    protected abstract void retry();

    protected void notifyError(int code, String errmsg, final ResponseListener listener, Handler handler) {
        if (listener != null) {
            if (handler != null) {
                handler.post(new ErrorRunnable(this, listener, code, errmsg));
            } else {
                listener.onError(code, errmsg);
            }
        }
    }

    protected abstract void handleResponse(String json);

    protected void postResponse(final String json, Handler handler) {
        if (handler != null) {
            handler.post(new ResponseRunnable(this, json));
        } else {
            handleResponse(json);
        }
    }

    // Refreshes the safe key once and repeats the request; a second failure is reported.
    protected void updateKey(String key, final ResponseListener listener, Handler handler) {
        try {
            // The ret value and the embedded key text go through g.b; the result is stored as the
            // safe key and retry() repeats the whole request, which also makes a new session key.
            // A null or empty result is turned into an exception so it is reported like any other
            // failure.
            if (retryCount < 1) {
                String newKey = com.qihoo360.accounts.a.a.g.b(key,
                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDiKuGw2IE5j4YwRw4RiISWwM1K\neRCl8aGI92Hm7/pVhUPx0gulQ1GO6BjYT7RWRJ49heTDVQoU26pjGvVOWxTNc7GO\nsf/g62hOUrPEWo7skr39/iaWq67SaTRgvJWMnHuFVkdSen3w7vEmS6vogoc1cVbX\n9z38vY0sF2bERTUovQIDAQAB");
                if (newKey == null || newKey.length() == 0) {
                    throw new NullPointerException();
                }
                WatchApplication.getPreferences().setSafeKey(newKey);
                retryCount++;
                retry();
            } else {
                // A 1021001 reply that comes back after a refresh is reported as 1021001, and the
                // counter returns to 0 so a later request can refresh again.
                notifyError(1021001, "更新安全密钥失败", listener, handler);
                retryCount = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(1021001, "更新安全密钥失败", listener, handler);
            retryCount = 0;
        }
    }

    // The session key is the last 8 characters of a new random token.
    protected String generateKey() {
        // For a 117-character token the key is substring(109). Each call replaces both fields, so
        // a reply must go through decrypt before this object calls generateKey again.
        token = randomString(117);
        key = token.substring(token.length() - 8);
        return key;

    }


    /**
     * Uses the key from the latest generateKey, so the same request object that sent the query
     * must handle its reply.
     */
    protected String decrypt(String input) {
        return com.qihoo360.accounts.a.a.e.b(input, key);
    }

    protected void handleJson(String jsonStr, final ResponseListener listener, Handler handler) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        // getInt throws JSONException when errno is missing; the subclasses catch it and report
        // -2.
        int errno = json.getInt("errno");
        if (errno == 0) {
            postResponse(decrypt(json.getString("ret")), handler);
        } else if (errno == 1021001) {
            updateKey(json.getString("ret"), listener, handler);
        } else {
            notifyError(errno, json.getString("errmsg"), listener, handler);
        }

    }
}
