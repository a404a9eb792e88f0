package com.qihoo360.antilostwatch.manager;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * Result of one HTTP exchange. ServerApi fills statusCode (200, or a negative/zero failure code),
 * headers, data and error, and may put a JSON error text in message. HttpUtil fills code, headers
 * and body.
 */
public class HttpResult {

    public int statusCode = 0;

    public int code = 0;

    public Map<String, List<String>> headers;

    public byte[] data;

    public byte[] body;

    public Exception error;

    public String message;

    /**
     * The body decoded as UTF-8, or null when there is none.
     */
    public String getText() {
        if (body == null) {
            return null;
        }
        try {
            return new String(body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always present on the platform. The catch only satisfies the checked
            // exception, and it falls back to the default charset.
            return new String(body);
        }
    }

    /**
     * Same as getText(): null when body is null.
     */
    public String getBody() {
        return getText();
    }
}
