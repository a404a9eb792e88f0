/*
 * Writes into the JsParams supplied at construction, so one parse adds host and every query pair
 * to the map that handlers later read through getString.
 */
package com.qihoo360.antilostwatch.ui.activity.web;

import android.text.TextUtils;

import java.net.URLDecoder;

public class UrlParamParser {

    private JsParams params;

    public UrlParamParser(JsParams params) {
        this.params = params;
    }

    // Splits "host?key=value&..." into the host and the decoded parameters.
    public void parseUrl(String url) {

        int index = url.indexOf("?");

        // With no question mark, or one only as the last character, the whole string becomes the
        // host. For example, abc? is stored as host abc? unchanged.
        if (index == -1 || index == url.length() - 1) {
            params.put("host", url);
            return;
        }
        String host = url.substring(0, index);
        params.put("host", host);
        String data = url.substring(index + 1);
        if (TextUtils.isEmpty(data)) {
            return;
        }

        String[] dataList = data.split("&");
        if (dataList == null || dataList.length <= 0) {
            dataList = new String[]{data};
        }
        for (String perData : dataList) {
            if (TextUtils.isEmpty(perData)) {
                continue;
            }
            // Each pair is split on every equals sign and only the first two pieces are used. For
            // example, a=b=c stores a as b. A bare key such as flag, or a= (whose trailing empty
            // piece is dropped), stores an empty value. A pair made only of equals signs splits to
            // an empty array and throws.
            String[] array = perData.split("=");
            if (array == null || array.length <= 0) {
                throw new IllegalArgumentException("url format is Error:" + url);
            }
            if (array.length == 1) {
                params.put(array[0], "");
            } else {
                // Decoding turns plus signs into spaces and percent escapes into characters.
                params.put(array[0], URLDecoder.decode(array[1]));
            }
        }
    }
}
