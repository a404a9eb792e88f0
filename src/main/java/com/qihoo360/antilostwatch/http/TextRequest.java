/*
 * Sends the parameters as a plain text body instead of a form: toHttpRequest wraps the same
 * token=...&p=... string that buildQueryString makes in a StringEntity. Unlike FormRequest, the
 * token and the encoded p are not passed through CommonUtils.encode, and values inside p are
 * escaped only for % and &. With no parameters p is still sent, holding encodeParams of an empty
 * string.
 */
package com.qihoo360.antilostwatch.http;

import com.qihoo360.antilostwatch.WatchApplication;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.entity.StringEntity;

/**
 * @hide 纯文本post请求
 */
public class TextRequest extends FormRequest {

    public TextRequest(String url) {
        super(url);
    }

    /**
     * 对&和%进行转义.
     */
    private String escapeValue(String value) {
        if (value == null || value.length() <= 0) {
            return value;
        }
        String o = value;
        // % must be replaced before &, or the % in each %26 would become %2526; for example a&b%c
        // becomes a%26b%25c.
        o = o.replaceAll("%", "%25");
        o = o.replaceAll("&", "%26");
        return o;
    }

    /**
     * 获取http请求对象
     */
    @Override
    public HttpPayload toHttpRequest() throws UnsupportedEncodingException {
        HttpPayload payload = new HttpPayload();
        // Uses the same string as buildQueryString, so a method 2 request carries it in both the
        // URL and the body.
        payload.setEntity(new StringEntity(buildQueryString()));
        payload.setHeaders(this.headers);
        return payload;
    }

    /**
     * 获取Get请求的请求参数
     */
    @Override
    public String buildQueryString() {
        String token = WatchApplication.getPreferences().getToken();
        StringBuffer qs = new StringBuffer();
        // The token is appended as is, whereas FormRequest passes it through CommonUtils.encode.
        qs.append("token=" + token);
        qs.append("&");
        qs.append("p=" + getEncryptedParams());
        return qs.toString();
    }

    /**
     * 构建参数数据串
     */
    @Override
    protected String buildParamString() {
        StringBuffer qs = new StringBuffer();
        Set keys = params.keySet();
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            String value = (String) params.get(key);
            if (value == null) {
                value = "";
            }
            qs.append(key);
            qs.append("=");
            // Only % and & are escaped, so a value containing = passes through unchanged.
            qs.append(escapeValue(value));
            qs.append("&");
        }
        String qsstr = qs.toString();
        // Drop the trailing "&"; with no params the string stays empty.
        return qsstr.length() > 0 ? qsstr.substring(0, qsstr.length() - 1) : qsstr;
    }
}
