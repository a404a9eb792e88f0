/*
 * Sends a BaseRequest through ServerApi and returns the raw response body. execute first adds a
 * timestamp and the device id as parameters, then picks a send path by method code. Code 0 sends a
 * GET with headers only, 1 sends the payload with no query string, 2 sends a query string plus
 * payload with the request's timeouts, and 3 does the same as an upload carrying the file name.
 * Each path records the response status code for getStatusCode. When the response has no data,
 * ServerApi.applyErrorCode runs and the message bytes become the body.
 */
package com.qihoo360.antilostwatch.http;

import android.text.TextUtils;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.HttpResult;
import com.qihoo360.antilostwatch.manager.ServerApi;

import java.io.UnsupportedEncodingException;

/**
 * 请求执行者
 */
public class RequestExecutor {
    /**
     * Holds the last response's code; it stays 0 until a response arrives.
     */
    private int statusCode = 0;

    private byte[] sendRequest(String url, HttpPayload httpPayload) {
        HttpResult response = ServerApi.request(url, httpPayload);
        statusCode = response.statusCode;
        return readBody(response);
    }

    private byte[] sendRequestWithTimeout(String url, HttpPayload httpPayload, int readTimeout, int connectTimeout) {
        HttpResult response = ServerApi.request2(url, httpPayload, readTimeout, connectTimeout);
        statusCode = response.statusCode;
        return readBody(response);
    }

    private byte[] sendRequestWithTimeoutAndType(String url, HttpPayload httpPayload, int readTimeout, int connectTimeout, String fileExt) {
        HttpResult response = ServerApi.upload(url, httpPayload, readTimeout, connectTimeout, fileExt);
        statusCode = response.statusCode;
        return readBody(response);
    }

    /**
     * @hide 按请求方式发送请求
     */
    public byte[] execute(BaseRequest request) throws UnsupportedEncodingException {
        // Added on every call; for a FormRequest, running the same request twice replaces these
        // two entries, since it keeps one value per key.
        request.putParam(ServerApi.timestampKey, ServerApi.currentTimestamp());
        request.putParam(ServerApi.signKey,     CommonUtils.getDeviceId(WatchApplication.appContext));
        byte[] data = null;
        // A method code outside 0 to 3 matches no branch and returns null.
        if (request.getMethod() == 0) {
            data = executeGet(request);
        } else if (request.getMethod() == 1) {
            data = executeRaw(request);
        }else if (request.getMethod() == 2) {
            data = executeWithTimeout(request);
        }else if (request.getMethod() == 3) {
            data = executeWithTimeoutAndType(request);
        }
        return data;
    }


    /**
     * @hide 取消当前请求（空实现）
     *
     */
    public void cancel() {
    }

    /**
     * @hide 执行GET方式请求
     */
    public byte[] executeGet(BaseRequest request) {
        String queryString = request.buildQueryString();
        // The ? is added only for a non-empty query; FormRequest's query always starts with
        // token=, so for it the query is never empty.
        String query = (TextUtils.isEmpty(queryString) ? "" : "?" + queryString);
        // The GET payload carries only the headers, with no entity set.
        HttpPayload data = new HttpPayload();
        data.setHeaders(request.getHeaders());

        return sendRequest(request.getUrl() + query, data);
    }


    public byte[] executeWithTimeout(BaseRequest request) throws UnsupportedEncodingException {
        String queryString = request.buildQueryString();
        String query = (TextUtils.isEmpty(queryString) ? "" : "?" + queryString);
        // Method 2 sends the parameters both in the query string and in the body built by
        // toHttpRequest.
        return sendRequestWithTimeout(request.getUrl() + query, request.toHttpRequest(), request.getReadTimeout(), request.getConnectTimeout());
    }

    public byte[] executeWithTimeoutAndType(BaseRequest request) throws UnsupportedEncodingException {
        String queryString = request.buildQueryString();
        String query = (TextUtils.isEmpty(queryString) ? "" : "?" + queryString);
        // Passes getFileName through as the last argument to ServerApi.upload.
        return sendRequestWithTimeoutAndType(request.getUrl() + query, request.toHttpRequest(), request.getReadTimeout(), request.getConnectTimeout(), request.getFileName());
    }

    /**
     * @hide 执行请求，不附加查询串
     */
    public byte[] executeRaw(BaseRequest request) throws UnsupportedEncodingException {
        // Unlike method 2, no query string is appended, so parameters travel only in the payload.
        return sendRequestWithTimeout(request.getUrl(), request.toHttpRequest(), request.getReadTimeout(), request.getConnectTimeout());
    }

    private byte[] readBody(HttpResult response) {
        byte[] bodyData = null;
        if (response.data == null) {
            // Applied only when data is null, and before message is read.
            ServerApi.applyErrorCode(response);

            if (!TextUtils.isEmpty(response.message)) {
                // getBytes uses the platform default charset; an empty or null message leaves the
                // body null.
                bodyData = response.message.getBytes();
            }
        } else {
            bodyData = response.data;
        }
        // Null when there is neither data nor a message, and that null is what the decoder then
        // receives.
        return bodyData;
    }

    public int getStatusCode() {
        return this.statusCode;
    }
}
