/*
 * Keeps parameters as strings in insertion order and joins them into one key=value string.
 * CryptoUtil encodes that string, and it is sent as the field p beside a token field read from the
 * app's preferences. toHttpRequest places both fields in a form-encoded body, while
 * buildQueryString places them in a query string, each passed through CommonUtils.encode.
 * RequestExecutor.execute adds its timestamp and sign parameters before either is built, so they
 * end up inside p.
 */
package com.qihoo360.antilostwatch.http;

import android.text.TextUtils;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.crypto.CryptoUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * @hide 基于form配置的请求
 */
public class FormRequest extends BaseRequest {
    /**
     * Insertion order decides key order in the built string; putting an existing key replaces its
     * value but keeps its position.
     */
    protected LinkedHashMap params = new LinkedHashMap();

    public FormRequest(String url) {
        super(url);
    }

    public FormRequest(String url, int method) {
        super(url, method);
    }

    /**
     * 添加参数
     */
    @Override
    public void putParam(String key, Object value) {
        // Values are stored as their toString, and a null value throws NullPointerException.
        params.put(key, value.toString());
    }

    /**
     * 批量添加参数
     */
    public void putParams(Map params) {
        if (params != null) {
            // Values are copied as they are, without toString, and buildParamString later casts
            // each one to String, so they must already be Strings.
            this.params.putAll(params);
        }
    }

    /**
     * 获取http请求对象
     */
    @Override
    public HttpPayload toHttpRequest() throws UnsupportedEncodingException {
        String token = WatchApplication.getPreferences().getToken();

        List<NameValuePair> values = new ArrayList<NameValuePair>();
        values.add(new BasicNameValuePair("token", token));

        String data = buildParamString();
        // With no params, the field p is omitted and only the token is sent.
        if (!TextUtils.isEmpty(data)) {
            data = encodeParams(data);
            values.add(new BasicNameValuePair("p", data));
        }

        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(values);
        HttpPayload payload = new HttpPayload();
        payload.setEntity(entity);
        payload.setHeaders(this.headers);
        return payload;
    }

    /**
     * 客户端数据加密
     */
    protected byte[] encrypt(byte[] data) {
        return CryptoUtil.encrypt(data);
    }

    /**
     * 获取Get请求的请求参数
     */
    @Override
    public String buildQueryString() {
        String token = WatchApplication.getPreferences().getToken();
        StringBuffer qs = new StringBuffer();
        qs.append("token=" + CommonUtils.encode(token));
        if (!params.isEmpty()) {
            qs.append("&");
            // With params a=1 and b=2, the string a=1&b=2 is encoded by CryptoUtil and then passed
            // through CommonUtils.encode to form the p value.
            qs.append("p=" + CommonUtils.encode(getEncryptedParams()));
        }
        return qs.toString();
    }

    /**
     * 编码参数
     */
    protected String encodeParams(String params) {
        return CryptoUtil.encode(params);
    }

    /**
     * Builds the parameter string and runs it through encodeParams; with no params, this encodes
     * an empty string.
     */
    protected String getEncryptedParams() {
        String params = buildParamString();
        String encodedData = encodeParams(params);
        return encodedData;
    }

    /**
     * 构建参数数据串
     */
    protected String buildParamString() {
        String data = "";
        if (params.isEmpty()) {
            data = "";
        } else {
            StringBuffer qs = new StringBuffer();
            Set keys = params.keySet();
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = (String) params.get(key);
                if (value == null) {
                    // A null value is sent as an empty value, giving key=.
                    value = "";
                }
                qs.append(key);
                qs.append("=");
                qs.append(CommonUtils.encode(value));
                qs.append("&");
            }
            data = qs.toString();
            // Drops the trailing &: for a=1 and b=2 the loop builds a=1&b=2& and this yields
            // a=1&b=2.
            data = data.substring(0, data.length() - 1);
        }
        return data;
    }
}
