/*
 * Sends the app's HTTP requests to the watch backend through HttpURLConnection and turns failures
 * into a JSON error message. Signed calls (post, postSigned, logout) go through signedRequest,
 * which appends a timestamp and the device parameter to the query, encrypts it with a key derived
 * from the bind token and qid, and sends it via request, executeWithStream and execute before
 * decrypting the reply. fetch and login instead send a plain GET with the device parameter added.
 * upload and download open their own connections for a multipart upload and a file download. Every
 * transfer registers its connection in activeConnections while it runs so cancelAll can disconnect
 * it, and each reports local failures as negative statusCode values that applyErrorCode translates
 * into errcode values.
 */
package com.qihoo360.antilostwatch.manager;

import android.text.TextUtils;

import com.qihoo.messenger.util.Md5Util;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.http.HttpPayload;
import com.qihoo360.antilostwatch.manager.crypto.CryptoUtil;
import com.qihoo360.antilostwatch.update.DebugConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerApi {

    /**
     * Chosen once when the class loads and never reassigned afterwards; getBaseUrl derives from it
     * the URL actually used by signed requests and login.
     */
    private static String serverUrl;
    public static String customServerUrl;
    public static String rsaKey;

    static {
        serverUrl = "http://api.kidswatch.example";
        customServerUrl = "";
        // With debugging on, the debug service server replaces the default. If DebugConfig returns
        // null, serverUrl falls back to the default while customServerUrl stays null, which
        // TextUtils.isEmpty treats like empty, so getBaseUrl still upgrades the default to https.
        if (DebugConfig.isDebugEnabled()) {
            customServerUrl = DebugConfig.getServiceServer();
            serverUrl = customServerUrl;
            if (serverUrl == null) {
                serverUrl = "http://api.kidswatch.example";
            }
        } else {
            serverUrl = "http://api.kidswatch.example";
        }
    }

    /**
     * Connections currently in flight, shared by upload, download and execute: each adds its
     * connection right after opening it and removes it in its finally block, and cancelAll
     * disconnects and drops whatever is still listed.
     */
    private final static List activeConnections = new ArrayList();

    static {
        rsaKey = "TPhAwZ8MDWK6fenG6mCgBNmMEsptJr2+D3GPuyLje5qvj6zMTm+bnj+zRti13gZ/0fHhFY7QRZl0zF6nAAiPobQJF+nTJxIDloeCviJ5CRALgLNxKpeaaMYMH9wd9ffTpghKToT6GGy2cixKnvxcUXgd6PjkPCBOUYCybR04C8a995tz6pUohYyDgkZeWbUSpmv3YUYIecQC3iVticvIGZDtNHBojA9CluZbwq0qnkt8lSHqjlFcwc5Qw4iS2xPqhP0tJbeEawh+OdFNMdcVDB0f3F2GNLpI6NXAUEsq5HW8nELMz8kGdOh90p69Aq/eIDS0QJQ==";
    }

    /**
     * Query parameter names: timestampKey labels the seconds value added by signedRequest, and
     * signKey labels the device parameter that fetch and signedRequest append.
     */
    public static String timestampKey = "timestamp";
    public static String signKey = "m2";

    public static String fetch(String url) {
        // The device parameter is joined with "?" when the URL has no query yet and with "&"
        // otherwise, so "a/b" becomes "a/b?m2=<device>" and "a/b?x=1" becomes
        // "a/b?x=1&m2=<device>".
        if (!url.contains("?")) {
            url = url + "?" + signKey + "=" + EnvUtil.getDeviceParam(WatchApplication.appContext);
        } else {
            url = url + "&" + signKey + "=" + EnvUtil.getDeviceParam(WatchApplication.appContext);
        }
        // get sends a GET because it passes no payload; execute fills data only on status 200, so
        // the UTF-8 decode below runs only for a successful reply.
        HttpResult httpResponse = ServerApi.get(url);
        if (httpResponse != null && httpResponse.data != null) {
            try {
                httpResponse.message = new String(httpResponse.data, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // For any status other than 200 this replaces message with the JSON error, so the returned
        // string is either the response body or a retcode/errcode object; null comes back only
        // when get returned null.
        applyErrorCode(httpResponse);
        return httpResponse != null ? httpResponse.message : null;
    }

    public static HttpResult get(String url) {
        return request(url, (HttpPayload) null);
    }

    public static String logout(String bindToken, String qid) {
        // The stored app token is cleared before the request is made, so it stays cleared even
        // when the logout call fails.
        WatchApplication.getPreferences().saveAppToken("");
        // Uses the bindToken and qid passed in rather than the ones postSigned would read from
        // preferences; the signed query carries only the qid.
        HttpResult httpResponse = signedRequest(
                "account/logout",
                ("qid=" + qid),
                false,
                bindToken,
                qid
                );
        // An empty string, not null, signals that no message could be produced.
        if (httpResponse == null || httpResponse.message == null) {
            return "";
        }
        return httpResponse.message;
    }    
    
    /**
     * Reads the payload body fully into memory and sends it as the single part of a
     * multipart/form-data POST, with params used as both the field name and the filename. Callers
     * need to pass a payload with a body, since bodyData is written as the part content
     * unconditionally. The response body is kept in data only on status 200.
     */
    public static HttpResult upload(String url, HttpPayload payload,
            int connectTimeout, int readTimeout, String params) {
        HttpURLConnection urlConnection = null;
        DataOutputStream outputStream = null;
        InputStream inputStream = null;
        HttpResult httpResponse = new HttpResult();
        // tipsString is written before the single part and doubleTips after it as the closing
        // line; both consist only of dashes, like the boundary declared in the Content-Type header
        // below.
        String crlfString = "\r\n";
        String doubleTips = "-------------------------------";
        String tipsString = "-----------------------------";
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            activeConnections.add(urlConnection);
            byte[] bodyData = null;
            if (payload != null) {
                setCookie(urlConnection, payload.getCookie());
                if (payload.hasBody()) {
                    InputStream bodyStream = payload.getBodyStream();
                    ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
                    byte[] buffer2 = new byte[256];
                    int bytesRead2;
                    while ((bytesRead2 = bodyStream.read(buffer2)) != -1) {
                        byteArrayOutputStream2.write(buffer2, 0, bytesRead2);
                    }
                    bodyData = byteArrayOutputStream2.toByteArray();
                    byteArrayOutputStream2.close();
                }
            }
            // This GET/POST choice is overridden a few lines down, where the method is set to POST
            // in every case.
            if (bodyData == null) {
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoOutput(false);
            } else {
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
            }
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setReadTimeout(readTimeout);
            urlConnection.setConnectTimeout(connectTimeout);
            urlConnection.setRequestProperty("User-agent", AppUtils.getAppVersionTag());
            String requestMethod = "POST";
            // Forced to POST whatever was chosen above, because a multipart body is always
            // written.
            urlConnection.setRequestMethod(requestMethod);
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            String contentType = "multipart/form-data; boundary=---------------------------";
            urlConnection.setRequestProperty("Content-Type", contentType);
            urlConnection.connect();
            // The body is written in order: opening dash line, the Content-Disposition header, a
            // blank line, the raw bytes, a CRLF and the closing dash line, with every header line
            // ending in CRLF as multipart framing requires.
            outputStream = new DataOutputStream(urlConnection.getOutputStream());
            outputStream.writeBytes(tipsString + crlfString);
            String contentDisposition = "Content-Disposition: "
                    + "form-data; name=\"" + params + "\"" + "; filename=\""
                    + params + "\"" + crlfString;
            outputStream.writeBytes(contentDisposition);
            outputStream.writeBytes(crlfString);
            outputStream.write(bodyData, 0, bodyData.length);
            outputStream.writeBytes(crlfString);
            // closing boundary after the attachment
            outputStream.writeBytes(doubleTips + crlfString);
            outputStream.flush();
            // getResponseCode waits for the server's reply; non-200 replies leave data null, so
            // applyErrorCode later sees only the status.
            httpResponse.statusCode = urlConnection.getResponseCode();
            httpResponse.headers = urlConnection.getHeaderFields();
            if (httpResponse.statusCode == HttpURLConnection.HTTP_OK) {
                inputStream = urlConnection.getInputStream();
                ByteArrayOutputStream byteArrayOutputStream3 = new ByteArrayOutputStream();
                byte[] buffer3 = new byte[256];
                int bytesRead3;
                while ((bytesRead3 = inputStream.read(buffer3)) != -1) {
                    byteArrayOutputStream3.write(buffer3, 0, bytesRead3);
                }
                httpResponse.data = byteArrayOutputStream3.toByteArray();
                byteArrayOutputStream3.close();
            }
        } catch (SSLPeerUnverifiedException ex) {
            // The three specific exceptions are all IOException subclasses, so they must be caught
            // before IOException or the compiler rejects them as unreachable; each gets its own
            // code: -2 for an unverified SSL peer, -3 for an unknown host, -4 for a malformed URL.
            httpResponse.error = ex;
            httpResponse.statusCode = -2;
        } catch (UnknownHostException ex) {
            httpResponse.error = ex;
            httpResponse.statusCode = -3;
        } catch (MalformedURLException ex) {
            httpResponse.error = ex;
            httpResponse.statusCode = -4;
        } catch (IOException ex) {
            // Any other I/O failure becomes -1 when the device reports no network and 0 otherwise;
            // applyErrorCode maps these to errcode -1 and -11.
            httpResponse.error = ex;
            if (!checkNetwork()) {// 没有联网
                httpResponse.statusCode = -1;
            } else {
                httpResponse.statusCode = 0;
            }
        } finally {
            // Removal comes first so cancelAll no longer sees a finished connection; the streams
            // and the connection are then closed each in its own try so one failing close does not
            // skip the rest.
            if (urlConnection != null)
                activeConnections.remove(urlConnection);
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (Exception ex) {
            }
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (Exception ex) {
            }
            try {
                if (urlConnection != null)
                    urlConnection.disconnect();
            } catch (Exception ex) {
            }
        }

        return httpResponse;
    }

    /**
     * Fetches a file: the request is a GET unless the payload has a body, with fixed 45 s connect
     * and 30 s read timeouts, and on status 200 the reply is streamed into a new file at path,
     * replacing any existing one. cancel is checked after each read, so setting it stops the copy
     * and drops the chunk just read, leaving a partial file while statusCode stays 200.
     */
    public static HttpResult download(String url, HttpPayload payload,
            String path, AtomicBoolean cancel) {
        OutputStream outputStream = null;
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        HttpResult httpResponse = new HttpResult();
        // True until the first chunk has been inspected; only that chunk is checked for an error
        // reply.
        boolean checkErrorCode = true;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            activeConnections.add(urlConnection);
            byte[] bodyData = null;
            if (payload != null) {
                setCookie(urlConnection, payload.getCookie());
                if (payload.hasBody()) {
                    InputStream bodyStream = payload.getBodyStream();
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[256];                        
                    int bytesRead;       
                    while ((bytesRead = bodyStream.read(buffer)) != -1) {
                        byteArrayOutputStream.write(buffer, 0, bytesRead);
                    }
                    bodyData = byteArrayOutputStream.toByteArray();
                    byteArrayOutputStream.close();
                }
            }
            if (bodyData == null) {
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoOutput(false);
            } else {
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
            }
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setConnectTimeout(45000);
            urlConnection.setReadTimeout(30000);
            urlConnection.setRequestProperty("User-agent", AppUtils.getAppVersionTag());
            urlConnection.connect();
            // The body, if any, is written after connect and before getResponseCode, which then
            // waits for the reply.
            if (bodyData != null) {
                outputStream = urlConnection.getOutputStream();
                outputStream.write(bodyData);
                outputStream.flush();
            }

            httpResponse.statusCode = urlConnection.getResponseCode();
            httpResponse.headers = urlConnection.getHeaderFields();
            if (httpResponse.statusCode == HttpURLConnection.HTTP_OK) {
                inputStream = urlConnection.getInputStream();
                FileOutputStream fileOutputStream = new FileOutputStream(path);
                byte[] buffer2 = new byte[1204];                
                int bytesRead2;       
                while (((bytesRead2 = inputStream.read(buffer2)) != -1)
                        && !cancel.get()) {
                    // a JSON error reply in the first chunk means there is no file
                    if (checkErrorCode) {
                        // The whole buffer is decoded, not just the bytes read, but on the first
                        // read its unused tail is still zero. If "retcode" appears, statusCode
                        // becomes 1 and the loop ends before writing, leaving an empty file at
                        // path; 1 is not 200, so applyErrorCode would map it to errcode -12.
                        String errorCode = new String(buffer2, "UTF-8");
                        if (errorCode.contains("retcode")) {
                            httpResponse.statusCode = 1;// 正常情况下不会出现的状态码
                            break;
                        } else {
                            checkErrorCode = false;
                        }
                    }

                    fileOutputStream.write(buffer2, 0, bytesRead2);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        } catch (SSLPeerUnverifiedException ex) {
            // Same status mapping as upload and execute, so callers can treat all three results
            // alike.
            httpResponse.error = ex;
            httpResponse.statusCode = -2;
        } catch (UnknownHostException ex) {
            httpResponse.error = ex;
            httpResponse.statusCode = -3;
        } catch (MalformedURLException ex) {
            httpResponse.error = ex;
            httpResponse.statusCode = -4;
        } catch (IOException ex) {
            httpResponse.error = ex;
            if (!checkNetwork()) {// 没有联网
                httpResponse.statusCode = -1;
            } else {
                httpResponse.statusCode = 0;
            }
        } finally {
            if (urlConnection != null) {
                activeConnections.remove(urlConnection);
            }
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (Exception ex) {
            }
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (Exception ex) {
            }            
            try {
                if (urlConnection != null) 
                    urlConnection.disconnect();
            } catch (Exception ex) {
            }
        }

        return httpResponse;
    }

    /**
     * Default timeouts in milliseconds: 45000 to connect and 30000 to read.
     */
    public static HttpResult request(String url, HttpPayload payload) {
        return request(url, payload, 45000, 30000);
    }

    /**
     * request and request2 both delegate unchanged to executeWithStream, so they behave
     * identically.
     */
    public static HttpResult request(String url, HttpPayload payload,
            int connectTimeout, int readTimeout) {
        return ServerApi
                .executeWithStream(url, payload, connectTimeout, readTimeout);
    }

    public static HttpResult request2(String url, HttpPayload payload,
            int connectTimeout, int readTimeout) {        
        return ServerApi
                .executeWithStream(url, payload, connectTimeout, readTimeout);
    }

    /**
     * Core transfer behind request: a null input makes a GET, otherwise a POST whose body is
     * copied from input in 256-byte chunks. On status 200 the reply goes to output when one is
     * given, leaving data null, or is buffered into data otherwise. input and output are never
     * closed here; executeWithStream closes input, and output stays with the caller.
     */
    public static HttpResult execute(String url, InputStream input,
            OutputStream output, int connectTimeout, int readTimeout,
            String cookie) {
        HttpResult httpResponse = new HttpResult();
        InputStream inputStream = null;
        OutputStream outputStream = null;
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            activeConnections.add(urlConnection);
            // setCookie skips the header when cookie is null or empty.
            setCookie(urlConnection, cookie);            
            if (input == null) {
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoOutput(false);
            } else {
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
            }
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setConnectTimeout(connectTimeout);
            urlConnection.setReadTimeout(readTimeout);
            urlConnection.setRequestProperty("User-agent", AppUtils.getAppVersionTag());
            urlConnection.connect();
            if (input != null) {
                outputStream = urlConnection.getOutputStream();
                byte[] buffer = new byte[256];
                int bytesRead;
                while ((bytesRead = input.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.flush();
            }
            httpResponse.statusCode = urlConnection.getResponseCode();                      
            httpResponse.headers = urlConnection.getHeaderFields();

            if (httpResponse.statusCode == HttpURLConnection.HTTP_OK) {
                inputStream = urlConnection.getInputStream();
                byte[] buffer = new byte[256];
                int bytesRead2;
                if (output != null) {
                    while ((bytesRead2 = inputStream.read(buffer)) != -1) {
                        output.write(buffer, 0, bytesRead2);
                    }

                } else {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    while ((bytesRead2 = inputStream.read(buffer)) != -1) {
                        byteArrayOutputStream.write(buffer, 0, bytesRead2);
                    }
                    httpResponse.data = byteArrayOutputStream.toByteArray();
                    byteArrayOutputStream.close();
                }
            }
        } catch (SSLPeerUnverifiedException ex) {
            httpResponse.error = ex;
            httpResponse.statusCode = -2;
        } catch (UnknownHostException ex) {
            httpResponse.error = ex;
            httpResponse.statusCode = -3;
        } catch (MalformedURLException ex) {
            httpResponse.error = ex;
            httpResponse.statusCode = -4;
        } catch (IOException ex) {
            // Same -1/0 split as in upload, decided by checkNetwork.
            httpResponse.error = ex;
            if (!checkNetwork()) {// 没有联网
                httpResponse.statusCode = -1;
            } else {
                httpResponse.statusCode = 0;
            }
        } finally {
            if (urlConnection != null)
                activeConnections.remove(urlConnection);            
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (Exception ex) {
            }
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (Exception ex) {
            }            
            try {
                if (urlConnection != null) 
                    urlConnection.disconnect();
            } catch (Exception ex) {
            }
        }

        return httpResponse;
    }

    /**
     * Unpacks the payload into its body stream and cookie, runs execute without an output stream
     * so any 200 reply lands in data, and closes the body stream in finally whether execute
     * returns or throws. A null payload gives a GET with no cookie.
     */
    public static HttpResult executeWithStream(String url,
            HttpPayload payload, int connectTimeout, int readTimeout) {
        InputStream in = null;
        String cookie = null;
        if(payload != null)
        {
            in = payload.getBodyStream();
            cookie =  payload.getCookie();
        }        
        try {
            return execute(url, in, null,connectTimeout, readTimeout, cookie);
        } catch (Exception ex) {
            throw ex;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {}
            }
        }
    }

    /**
     * Returns the URL as configured, without the https upgrade that getBaseUrl applies.
     */
    public static String getServerUrl() {
        return serverUrl;
    }

    public static String getBaseUrl()
    {
        if(!DebugConfig.isDebugEnabled() || TextUtils.isEmpty(customServerUrl))
        {
            return serverUrl.replaceFirst("http://", "https://");            
        }
        else
        {            
            return serverUrl;
        }        
    }
    
    private static HttpResult signedRequest(String pathWithoutServer,
            String q, boolean postMethod, String bindToken, String qid) {
        // The same derived key encrypts the query here and decrypts the reply below.
        String rsaKeyDecoded = CryptoUtil.deriveKey(bindToken, qid);
        HttpResult httpResponse = null;
        try {
            String timestamp;
            String input;
            String encodedQ;
            timestamp = currentTimestamp();
            // The plaintext grows as q, timestamp and device parameter, e.g. q "qid=7" at time T
            // becomes "qid=7&timestamp=T&m2=<device>", and only this whole string is encrypted.
            input = q + "&" + timestampKey + "=" + timestamp;
            input = input + "&" + signKey + "=" + EnvUtil.getDeviceParam(WatchApplication.appContext);
            encodedQ = CryptoUtil.encrypt(input, rsaKeyDecoded);
            UrlEncodedFormEntity formEntity = null;
            String url = String.format("%s/%s", getBaseUrl(), pathWithoutServer);
            // POST sends token and p as a UTF-8 form body; GET puts the same two values into the
            // URL query instead and leaves formEntity null.
            if (postMethod) {
                BasicNameValuePair qidPair = new BasicNameValuePair("token", bindToken);
                BasicNameValuePair qPair = new BasicNameValuePair("p", encodedQ);
                List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
                pairs.add(qidPair);
                pairs.add(qPair);
                formEntity = new UrlEncodedFormEntity(pairs, "utf-8");
            } else {
                String param = String.format("token=%s&p=%s", bindToken, encodedQ);
                url = String.format("%s?%s", url, param);
            }
            HttpPayload payload = new HttpPayload();
            payload.setEntity(formEntity);
            // request applies the default timeouts; data is set only on 200, so decryption runs
            // only for a successful reply.
            httpResponse = ServerApi.request(url, payload);
            if ((httpResponse != null) && (httpResponse.data != null)) {                
                httpResponse.message = CryptoUtil.decrypt(httpResponse.data, rsaKeyDecoded);
            }
        } catch (Exception e) {
            // Any exception, including one thrown by encryption before the request, leaves
            // httpResponse as it was, possibly null; applyErrorCode then fills message for non-200
            // statuses.
            e.printStackTrace();
        }
        applyErrorCode(httpResponse);
        return httpResponse;
    }

    /**
     * Seconds since the epoch, truncated: 12345678 ms gives "12345".
     */
    public static String currentTimestamp() {
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        return String.valueOf(timeInMillis / 1000);
    }

    public static String login(String qid, String bindToken,
            String qidPassword) {
        String result = null;
        try {
            // The qid and bind token are encrypted together as one query string, and the password
            // separately, both with the same key.
            String message = String.format("q=%s&t=%s", qid, bindToken);
            // The nonce is the current time in milliseconds and is sent in clear as rn next to the
            // two ciphertexts.
            String nonce = String.valueOf(System.currentTimeMillis());
            String key = Md5Util.md5(nonce);
            // the key is the reversed hash of the nonce
            String validKey = "";
            // Example: a hash "ab12" gives "21ba".
            for (int i = key.length() - 1; i >= 0; i--) {
                validKey += key.charAt(i);
            }
            message = CryptoUtil.encrypt(message, validKey);
            String encodedPassword = CryptoUtil.encrypt(qidPassword, validKey);
            String url = String.format("%s/login1?rn=%s&p=%s&pn=%s",
                    getBaseUrl(), nonce, message, encodedPassword);
            // This URL already has a query, so fetch appends the device parameter with "&"; any
            // exception thrown on the way makes the method return null.
            result = ServerApi.fetch(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static HttpResult postSigned(String pathWithoutServer,
            String q, boolean postMethod) {
        // Token and qid are read from preferences at call time rather than cached here.
        String bindToken = WatchApplication.getPreferences()
                .getToken();
        String qid = WatchApplication
                .getPreferences().getQid();
        return signedRequest(pathWithoutServer, q, postMethod, bindToken, qid);
    }

    /**
     * Disconnects every registered connection and removes it from the list. An exception stops the
     * loop and is swallowed, leaving later entries in place. Each transfer's finally block still
     * calls remove afterwards, which does nothing for an entry already gone.
     */
    public static void cancelAll() {
        try {
            Iterator iterator = activeConnections.iterator();
            while (iterator.hasNext()) {
                HttpURLConnection connection = (HttpURLConnection) iterator.next();
                connection.disconnect();
                iterator.remove();
            }
        } catch (Exception e) {}
    }

    /**
     * Defaults to sending the signed query as a GET.
     */
    public static String post(String pathWithoutServer, String q) {
        return post(pathWithoutServer, q, false);
    }

    public static String post(String pathWithoutServer, String q,
            boolean postMethod) {
        HttpResult response = postSigned(pathWithoutServer, q, postMethod);
        // Returns "" instead of null when the signed request produced no message.
        if (response == null || response.message == null) {
            return "";
        }
        return response.message;
    }

    /**
     * Rewrites message as a JSON object with retcode 1 and an errcode chosen from statusCode, and
     * leaves a 200 reply untouched. Example: statusCode -3 from an unknown host gives retcode 1
     * and errcode -15.
     */
    public static void applyErrorCode(HttpResult httpResponse) {
        JSONObject obj = new JSONObject();
        try {
            if (httpResponse == null) {
                httpResponse = new HttpResult();
                obj.put("retcode", 1);
                obj.put("errcode", -10);
                httpResponse.message = obj.toString();
            } else if (httpResponse.statusCode < 0) {
                // Negative codes: -2 maps to -14, -3 to -15, -4 to -16, and anything else, such as
                // -1 for no network, to -1.
                obj.put("retcode", 1);
                if (httpResponse != null
                        && httpResponse.statusCode == -2) {
                    obj.put("errcode", -14);
                } else if (httpResponse.statusCode == -3) {
                    obj.put("errcode", -15);
                } else if (httpResponse != null
                        && httpResponse.statusCode == -4) {
                    obj.put("errcode", -16);
                } else {
                    obj.put("errcode", -1);
                }
                httpResponse.message = obj.toString();
            } else if (httpResponse.statusCode == 0) {
                // 0 means an I/O failure while the network looked available; any other non-200
                // status, such as 404 or download's 1, falls to the next branch and gives -12.
                obj.put("retcode", 1);
                obj.put("errcode", -11);
                httpResponse.message = obj.toString();
            } else if (httpResponse.statusCode != 200) {
                obj.put("retcode", 1);
                obj.put("errcode", -12);
                httpResponse.message = obj.toString();
            } else if (httpResponse.statusCode == 200) {
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a Cookie header only when both the connection and a non-empty cookie are present.
     */
    private static void setCookie(HttpURLConnection urlConnection, String cookie)
    {
        if(urlConnection != null && !TextUtils.isEmpty(cookie))
        {
            urlConnection.setRequestProperty("Cookie",cookie);    
        }
    }
    
    /**
     * When the availability check throws, the network is assumed up, so the I/O failure is
     * reported as 0 (errcode -11) rather than -1.
     */
    private static boolean checkNetwork() {       
        try {
            return EnvUtil.isNetworkAvailable(WatchApplication.appContext);
        } catch (Exception ex) { // 异常后默认有网络
       }
        return true;
    }
}
