/*
 * Resets an account password with an SMS code and gives back the resulting sign-in as a
 * LoginResult. start runs resetPassword on a new thread; that method makes a new session key,
 * builds the findPasswordParams query, sends it through HttpUtil.requestSafe, keeps the response
 * headers and passes the body to BaseRequest.handleJson. On errno 0, handleResponse reads the user
 * object and takes the T and Q cookies from it or, when either is empty, from the Set-Cookie
 * headers. Errors go to the listener's onError, posted to the Handler when there is one.
 */
package com.qihoo360.antilostwatch.net;

import android.os.Handler;

import com.qihoo360.antilostwatch.manager.HttpResult;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RequestHost extends BaseRequest {

    private String account;
    private String newPassword;
    private String autoLogin;
    private String smsCode;

    /**
     * Headers of the last reset reply; parseCookies reads the Set-Cookie list from it.
     */
    private Map cookies;

    private Handler handler;

    UserInfoCallback listener;

    private Thread thread;

    /**
     *                 newPassword 新密码
     *                 smsCode 验证码
     */
    public RequestHost(Handler h,String account,String newPassword,String smsCode,String autoLogin) {
        this.handler = h;
        this.account = account;
        this.newPassword = newPassword;
        this.smsCode = smsCode;
        this.autoLogin = autoLogin;
    }

    /**
     * The code is the HttpException code, or -2 for any other exception; without a Handler,
     * onError runs on the request thread.
     */
    private void notifyConnError(int code) {
        if (listener != null) {
            if (handler != null) {
                handler.post(new ConnErrorTask(this, code));
            } else {
                listener.onError(code, "conn error");
            }
        }
    }

    /**
     * Returns {Q, T} with index 0 for the Q cookie and index 1 for the T cookie, e.g. "Q=xyz;
     * domain=d" gives ret[0] = "xyz". An entry with no semicolon throws in substring and is
     * skipped, and a later match overwrites an earlier one.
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

    final void resetPassword() {
        try {
            generateKey();

            // smsCode is sent as smscode and newPassword as newpwd; type is always "2".
            String s = RequestParams.buildSignedQuery(RequestParams.findPasswordParams(account, smsCode, newPassword, autoLogin),
                    false, key, token);
            HttpResult res = HttpUtil.requestSafe("https://passport.example/request.php", s);
            // Headers are stored before handleJson, so handleResponse can fall back to them even
            // when it runs later on the Handler's thread.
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
        resetPassword();
    }

    public void setListener(UserInfoCallback listener) {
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
                // Failures inside the block below are only printed, so onUserInfo may get null or
                // a LoginResult without cookies.
                LoginResult li = null;
                try {
                    // This reply keeps the account fields under user, not under data as in
                    // RegistRequest.
                    JSONObject data = ret.getJSONObject("user");
                    String username = data.getString("username");
                    String qid = data.getString("qid");
                    // optString returns "" for a missing key, so the length checks below also
                    // cover absent cookies.
                    String tCookie = data.optString("t");
                    String qCookie = data.optString("q");

                    li = new LoginResult();
                    li.account = this.account;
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
                        // nickname is optional and stays null when missing.
                        li.nickname = data.getString("nickname");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.onUserInfo(li);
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

    /**
     * Any running thread is interrupted first, so only the newest reset thread is kept in the
     * field.
     */
    public void start() {
        cancel();
        thread = new Thread(new ResetPasswordRunner(this));
        thread.start();
    }
}
