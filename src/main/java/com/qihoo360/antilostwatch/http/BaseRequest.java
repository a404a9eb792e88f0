/*
 * Holds what every request shares: the target URL, a method code, optional headers, and an
 * optional file name and type. It also fixes the timeouts at 30 s to connect and 45 s to read.
 * Subclasses supply the parameter storage, the query string and the HTTP payload. RequestExecutor
 * reads the method code to pick how to send: 0 is a GET with a query string, 1 is a body with no
 * query string, 2 is a query string plus a body with timeouts, and 3 is the same as 2 but sent as
 * an upload.
 */
package com.qihoo360.antilostwatch.http;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest {
    protected String url = null;
    protected int method = 0;
    /**
     * Null until the first putHeader, so getHeaders returns null for a request with no headers.
     */
    protected Map headers = null;
    protected String fileName = null;
    protected String fileType = null;

    /**
     * @hide
     */
    public BaseRequest(String url) {
        this.url = url;
        this.method = 0;
    }

    /**
     * method should be one of the codes 0 to 3 that RequestExecutor.execute dispatches on; any
     * other value matches no branch and nothing is sent.
     */
    public BaseRequest(String url, int method) {
        this.url = url;
        this.method = method;
    }

    /**
     * @hide 获取API接口地址
     */
    public String getUrl() {
        return url;
    }

    /**
     * @hide 添加参数
     */
    public abstract void putParam(String key, Object value);

    /**
     * @hide 添加Http请求头
     */
    public void putHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap();
        }
        headers.put(key, value);
    }

    /**
     * @hide 获取Http请求对象
     */
    public abstract HttpPayload toHttpRequest() throws UnsupportedEncodingException;

    /**
     * 设置文件名字
     */
    public void setFile(String fileName, String fileType) {
        // RequestExecutor passes the file name on to ServerApi.upload for method 3.
        this.fileName = fileName;
        this.fileType = fileType;
    }

    /**
     * @hide 获取链接超时毫秒
     * @return 毫秒
     */
    public int getConnectTimeout() {
        return 30000;
    }

    /**
     * @hide 获取Get请求的请求参数
     * @return "key=value&key=value"
     */
    public abstract String buildQueryString();

    /**
     * @hide 设置Http请求方式
     * @param method    0, 1, 2, 3
     */
    public void setMethod(int method) {
        this.method = method;
    }

    /**
     * @hide 获取Http请求方式
     */
    public int getMethod() {
        return method;
    }

    /**
     * @hide 设置API接口地址
     * @param url 接口URL
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @hide 获取读取超时毫秒
     * @return 毫秒
     */
    public int getReadTimeout() {
        return 45000;
    }

    public Map getHeaders() {
        return headers;
    }


    public String getFileName(){
        return fileName;
    }

    public String getFileType(){
        return fileType;
    }
}
