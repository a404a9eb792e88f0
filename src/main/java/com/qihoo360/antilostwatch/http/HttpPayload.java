package com.qihoo360.antilostwatch.http;

import java.io.InputStream;
import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * @hide 请求体: the entity sent as the body (none for GET) and the request headers, of which
 * ServerApi sends the "Cookie" one.
 */
public class HttpPayload {
    private HttpEntity entity = null;
    private Map headers = null;

    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }

    public void setHeaders(Map headers) {
        this.headers = headers;
    }

    public boolean hasBody() {
        return entity != null;
    }

    /**
     * @return the body, or null when there is none or it can't be read
     */
    public InputStream getBodyStream() {
        if (entity == null) {
            return null;
        }
        try {
            // A non-repeatable entity hands out its stream only once; a later call that fails ends
            // in null here.
            return entity.getContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getCookie() {
        // The header value may be any object; its toString() is what is returned.
        if (headers == null || headers.get("Cookie") == null) {
            return null;
        }
        return headers.get("Cookie").toString();
    }
}
