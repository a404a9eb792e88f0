/*
 * User reply holding a head image value, a name and a list of topics, mapping JSON keys to fields
 * the same way TopicItem does.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs.model;

import java.util.ArrayList;

import com.qihoo360.antilostwatch.api.result.JsonResponse;

public class UserTopicInfo extends JsonResponse {

    /**
     * This public constant is always null; the parsed head value is kept in head2.
     */
    public static final String head = null;
    private String head2 = "";
    private String name = "";
    private ArrayList topics = new ArrayList();

    public UserTopicInfo() {
        super();
        fields.put("head", 1);
        fields.put("name", 1);
        // topic is registered with code 5, unlike the plain values registered with 1.
        fields.put("topic", 5);
    }

    @Override
    public Object get(String key) {
        if ("head".equals(key)) {
            return head2;
        } else if ("name".equals(key)) {
            return name;
        } else if ("topic".equals(key)) {
            return topics;
        }
        return super.get(key);
    }

    @Override
    public void put(String key, Object v) {
        if ("head".equals(key)) {
            head2 = v.toString();
        } else if ("name".equals(key)) {
            name = v.toString();
        } else if ("topic".equals(key)) {
            // Each call appends, so repeated puts build up the list rather than replace it; a
            // value that is not a TopicItem throws ClassCastException.
            topics.add((TopicItem) v);
        } else {
            super.put(key, v);
        }
    }
}
