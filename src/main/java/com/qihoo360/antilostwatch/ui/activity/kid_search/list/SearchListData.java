/*
 * Collects the kid-search entries of a list response: each SearchInfoData passed to put under a
 * list key adds its KidSearchInfo to items, and get returns that list.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search.list;

import com.qihoo360.antilostwatch.dao.model.KidSearchInfo;
import com.qihoo360.antilostwatch.api.result.JsonResponse;

import java.util.ArrayList;

public class SearchListData extends JsonResponse {
    private ArrayList items;
    public static String listKey;

    static {
        SearchListData.listKey = "my_search_list";
    }

    public SearchListData(String key) {
        super();
        this.items = new ArrayList();
        // Overwrites the static key shared by every instance, so the most recently built list
        // decides its value.
        SearchListData.listKey = key;
        this.fields.put(key, 5);
    }

    @Override
    public Object get(String key) {
        // Only the two literal list keys reach items, whatever key the constructor registered.
        Object result = ("my_search_list".equals(key)) || ("my_part_list".equals(key)) ? this.items : super.get(key);
        return result;
    }

    @Override
    public void put(String key, Object value) {
        if (!("my_search_list".equals(key))) {
            if (("my_part_list".equals(key))) {
            } else {
                super.put(key, value);
                return;
            }
        }
        // Values of any other type under a list key are dropped without notice.
        if ((value instanceof SearchInfoData)) {
            this.items.add(((KidSearchInfo) ((SearchInfoData) value).get(null)));
        }
    }
}
