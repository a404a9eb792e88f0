/*
 * Form request that posts a new kid search or modifies an existing one. It chooses the endpoint
 * from the search_id parameter each time the URL is read, and sends photos as a JSON array string.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search.request;

import android.text.TextUtils;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

public class SearchPostRequest extends FormRequest {
    public SearchPostRequest() {
        super("");
        this.method = 1;
    }

    /**
     * A missing, empty or non-positive search_id means a new search: "0" gives /searchkid/post and
     * "42" gives /searchkid/modify; a non-numeric value throws NumberFormatException.
     */
    private boolean isNewSearch() {
        String searchId = (String) this.params.get("search_id");
        return TextUtils.isEmpty(searchId) || Integer.parseInt(searchId) <= 0;
    }

    @Override
    public String getUrl() {
        return this.isNewSearch() ? ServerApi.getServerUrl() + "/searchkid/post" : ServerApi.getServerUrl() +
                "/searchkid/modify";
    }

    @Override
    public void putParam(String key, Object value) {
        if ("photos".equals(key)) {
            if (value != null) {
                // A list of a.jpg and b.jpg becomes the string ["a.jpg","b.jpg"]; a null value is
                // ignored, and non-String elements throw ClassCastException.
                ArrayList photos = (ArrayList) value;
                JSONArray array = new JSONArray();
                Iterator iterator = photos.iterator();
                while (iterator.hasNext()) {
                    array.put(((String) iterator.next()));
                }

                super.putParam("photos", array.toString());
            }
        } else {
            super.putParam(key, value);
        }
    }
}
