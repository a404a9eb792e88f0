/*
 * Form request to the server's /topic/reply path with method set to 1, sending the image_url list
 * as one JSON array string.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs.request;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

import java.util.ArrayList;

import org.json.JSONArray;

public class ReplyTopicRequest extends FormRequest {
    public ReplyTopicRequest() {
        super("");
        method = 1;
    }

    @Override
    public String getUrl() {
        return ServerApi.getServerUrl() + "/topic/reply";
    }

    @Override
    public void putParam(String key, Object value) {
        if ("image_url".equals(key)) {
            // A list such as ["a.jpg", "b.jpg"] becomes the single parameter ["a.jpg","b.jpg"]; a
            // null value adds no parameter at all.
            if (null != value) {
                ArrayList callList = (ArrayList) value;
                JSONArray jsonArray = new JSONArray();
                // Every element must be a String or the loop throws ClassCastException.
                for (String item : (ArrayList<String>) callList) {
                    jsonArray.put(item);
                }
                super.putParam(key, jsonArray.toString());
            }
        } else {
            super.putParam(key, value);
        }
    }
}
