/*
 * Sends the register method with the account, password and codes, then turns a successful reply
 * into a LoginResult. start runs login on a new thread; login makes a new session key, builds the
 * query, sends it through HttpUtil.requestSafe, keeps the response headers in cookies and passes
 * the body to BaseRequest.handleJson. On errno 0, handleResponse reads the data object and takes
 * the T and Q cookies from it, or from the Set-Cookie headers when either one is empty. setCodes
 * has to be called before start for its values to be sent.
 */
package com.qihoo360.antilostwatch.net;

import android.os.Handler;

import com.qihoo360.antilostwatch.manager.HttpResult;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RegistRequest extends BaseRequest {

    private String username;
    private String password;
    private String keepAlive;
    /**
     * sessionCode and userCode are sent as sc and uc; they stay empty until setCodes gives
     * non-null values.
     */
    private String sessionCode = "";
    private String userCode = "";
    private String ignoreCaptcha = "";

    /**
     * Headers of the last login reply; parseCookies reads the Set-Cookie list from it.
     */
    private Map cookies;

    private Handler handler;

    RegistRequestListener listener;
    private Thread thread;

    /**
     *                 password 密码
     */
    public RegistRequest(Handler h,String account,String password,String keepAlive,String ignoreCaptcha) {
        this.handler = h;
        this.username = account;
        this.password = password;
        this.keepAlive = keepAlive;
        this.ignoreCaptcha = ignoreCaptcha;
    }

    private void notifyConnError(int code) {
        if (listener != null) {
            if (handler != null) {
                handler.post(new LoginErrorNotifier(this, code));
            } else {
                listener.onError(code, "conn error");
            }
        }
    }

    /**
     * Returns {Q, T}: index 0 is the Q cookie and index 1 the T cookie, each null when not found.
     * Each Set-Cookie entry is checked for a T= or Q= prefix in either case, and the value runs up
     * to the first semicolon, e.g. "T=abc; path=/" gives ret[1] = "abc". An entry with no
     * semicolon makes indexOf return -1, substring throws, and the entry is skipped. A later
     * matching entry overwrites an earlier one.
     */
    private String[] parseCookies() {
        String[] ret = new String[2];

        if (cookies != null) {
            List<String> list = (List<String>) cookies.get("Set-Cookie");
            if (list != null) {
                for (String s : list) {

                    try {
                        if (s.startsWith("T=") || s.startsWith("t=")) {
                            ret[1] = s.substring(2, s.indexOf(";"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (s.startsWith("Q=") || s.startsWith("q=")) {
                            ret[0] = s.substring(2, s.indexOf(";"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        return ret;
    }
    final void login() {
        try {
            generateKey();

            String s = RequestParams.buildSignedQuery(RequestParams.registerParams(username, password, keepAlive, sessionCode, userCode, ignoreCaptcha),
                    false, key, token);
            HttpResult res = HttpUtil.requestSafe("https://passport.example/request.php", s);
            // Headers are stored before handleJson, so they are already set when handleResponse
            // falls back to them, even when it runs later on the Handler's thread.
            cookies = res.headers;
            handleJson(res.getBody(), listener, handler);
        } catch (HttpException e) {
            e.printStackTrace();
            notifyConnError(e.getCode());
        } catch (Exception e) {
            notifyConnError(-2);
        }
    }

    @Override
    public void retry() {
        login();
    }

    public void setListener(RegistRequestListener listener) {
        this.listener = listener;
    }

    @Override
    protected void handleResponse(String json) {
        if (listener != null) {
            try {
                JSONObject ret = new JSONObject(json);
                int code = ret.getInt("errno");
                // A nonzero errno in the text from decrypt stops here with the server's message,
                // or "no errmsg" when it has none.
                if (code != 0) {
                    String msg = "no errmsg";
                    try {
                        msg = ret.getString("errmsg");
                    } catch (Exception e) {
                    }
                    listener.onError(code, msg);
                    return;
                }
                // Failures inside the block below are only printed: a missing data, username or
                // qid leaves li null, and missing cookies leave a LoginResult without T and Q;
                // onSuccess is called in both cases.
                LoginResult li = null;
                try {
                    JSONObject data = ret.getJSONObject("data");
                    String username = data.getString("username");
                    String qid = data.getString("qid");
                    // optString returns "" for a missing key, so the length checks below also
                    // cover absent cookies.
                    String tCookie = data.optString("t");
                    String qCookie = data.optString("q");

                    li = new LoginResult();
                    li.account = this.username;
                    li.username = username;
                    li.qid = qid;

                    // Fall back to the Set-Cookie headers when the body has no cookies
                    if (tCookie == null || tCookie.length() == 0 || qCookie == null || qCookie.length() == 0) {
                        String[] cookies = parseCookies();
                        qCookie = cookies[0];
                        tCookie = cookies[1];
                    }
                    // Both must be non-empty after the fallback; otherwise the throw skips the
                    // cookie and nickname assignments.
                    if (tCookie == null || tCookie.length() == 0 || qCookie == null || qCookie.length() == 0) {
                        throw new Exception("Q or T is null");
                    }

                    li.tCookie = tCookie;
                    li.qCookie = qCookie;

                    try {
                        // nickname is optional; when it is missing it stays null, and
                        // AccountStore.saveLoginResult then does not store it.
                        li.nickname = data.getString("nickname");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.onSuccess(li);
            } catch (Exception e) {
                e.printStackTrace();
                listener.onError(-1, "data error");
            }
        }
    }

    /**
     * A null argument keeps the current value instead of clearing it.
     */
    public void setCodes(String sessionCode,String userCode) {
        if (sessionCode != null) {
            this.sessionCode = sessionCode;
        }
        if (userCode != null) {
            this.userCode = userCode;
        }
    }

    public void cancel() {
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * Any running thread is interrupted first, so only the newest login thread is kept in the
     * field.
     */
    public void start() {
        cancel();
        thread = new Thread(new LoginTaskRunner(this));
        thread.start();
    }
}
