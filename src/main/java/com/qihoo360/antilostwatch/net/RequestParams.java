/*
 * Builds the query string the account requests send, and the parameter map for each account
 * method. buildSignedQuery adds from, v and format to the map and sorts the keys. It passes the
 * unencoded pairs plus a salt through f.a to get sig, passes the encoded query and session key
 * through e.a to get parad, and passes the token and stored sign key through g.a to get key. Only
 * parad, method, from and key appear in clear in the result, and method is copied out of the map
 * that each builder fills.
 */
package com.qihoo360.antilostwatch.net;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.manager.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    // Signs the sorted parameters, encrypts them with the session key and attaches the encrypted token.
    public static String buildSignedQuery(Map params, boolean doNotEncode, String key,
                                          String token) throws UnsupportedEncodingException {
        // A null map is replaced by an empty one, so the fixed from, v and format entries are
        // still added.
        if (params == null) {
            params = new HashMap();
        }
        // These puts change the caller's map.
        params.put("from", "YOUR_APP_ID");
        params.put("v", AppUtils.getVersionName(WatchApplication.appContext));
        params.put("format", "json");
        StringBuffer sb = new StringBuffer();
        StringBuffer sb2 = new StringBuffer();
        Object[] keysSet = params.keySet().toArray();
        // Sorting fixes the key order regardless of HashMap iteration, e.g. account, format, from,
        // method, type, v for checkAccountParams.
        Arrays.sort(keysSet);
        for (int i = 0; i < keysSet.length; i++) {
            // sb2 joins the raw pairs with no separator, e.g. "account=abcformat=json…", while sb
            // gets encoded pairs each followed by "&", which the sig entry then ends. A null value
            // makes URLEncoder.encode throw NullPointerException.
            sb2.append(keysSet[i]).append("=").append((String) params.get(keysSet[i]));
            sb.append(keysSet[i]).append("=")
                    .append(URLEncoder.encode((String) params.get(keysSet[i]), "UTF-8"))
                    .append("&");
        }

        String s = com.qihoo360.accounts.a.a.f.a(sb2.append("YOUR_SIG_SALT").toString());
        sb.append("sig=").append(URLEncoder.encode(s, "UTF-8"));
        String s2 = com.qihoo360.accounts.a.a.e.a(sb.toString(), key);
        String t = com.qihoo360.accounts.a.a.g.a(token, WatchApplication.getPreferences().getSignKey());
        // All four request classes pass false, so both values are URL-encoded before they go into
        // the query.
        if (!doNotEncode) {
            s2 = URLEncoder.encode(s2, "UTF-8");
            t = URLEncoder.encode(t, "UTF-8");
        }
        StringBuffer ret = new StringBuffer();
        // method is read back from the map, so every builder must put it; from is repeated in
        // clear outside parad.
        ret.append("parad=").append(s2).append("&method=").append((String) params.get("method"))
                .append("&from=").append("YOUR_APP_ID").append("&key=").append(t);
        return ret.toString();
    }

    /**
     * Only the method entry is set; buildSignedQuery adds the fixed fields.
     */
    public static Map captchaParams() {
        Map map = new HashMap<String, String>();
        map.put("method", "UserIntf.getCaptcha");
        return map;
    }

    /**
     * type is fixed to "2".
     */
    public static Map checkAccountParams(String account) {
        Map map = new HashMap<String, String>();
        map.put("account", account);
        map.put("type", "2");
        map.put("method", "CommonAccount.checkAccountExist");
        return map;
    }

    public static Map smsCodeParams(String account, String condition, String midToken) {
        Map map = new HashMap<String, String>();
        map.put("account", account);
        map.put("condition", condition);
        map.put("mid", midToken);
        map.put("method", "CommonAccount.sendSmsCode");
        return map;
    }


    /**
     * mobileToken is sent as smscode, password as newpwd and keepAlive as autoLogin.
     */
    public static Map findPasswordParams(final String username, final String mobileToken, final String password, final String keepAlive) {
        Map map = new HashMap<String, String>();
        map.put("account", username);
        map.put("type", "2");
        map.put("smscode", mobileToken);
        map.put("newpwd", password);
        map.put("autoLogin", keepAlive);
        map.put("method", "CommonAccount.findAccountPwd");
        return map;
    }

    /**
     * sessionCode and userCode go out as sc and uc, and keepAlive as is_keep_alive.
     */
    public static Map loginParams(String username, String password, String keepAlive,
                                  String sessionCode, String userCode, String ignoreCaptcha) {
        Map map = new HashMap<String, String>();
        map.put("username", username);
        map.put("is_keep_alive", keepAlive);
        map.put("password", password);
        map.put("sc", sessionCode);
        map.put("uc", userCode);
        map.put("ignore_captcha", ignoreCaptcha);
        map.put("method", "UserIntf.login");
        return map;
    }

    /**
     * smsCode goes out as smscode and midToken as mid; type is fixed to "2".
     */
    public static Map registerParams(String account, String password, String smsCode,
                                     String sessionCode, String userCode, String midToken) {
        Map map = new HashMap<String, String>();
        map.put("account", account);
        map.put("type", "2");
        map.put("smscode", smsCode);
        map.put("password", password);
        map.put("sc", sessionCode);
        map.put("uc", userCode);
        map.put("mid", midToken);
        map.put("method", "CommonAccount.register");
        return map;
    }
}
