/*
 * Returns a new topic key-to-factory map on each call.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs.model;

import java.util.HashMap;

public class TopicMapFactory {
    public static HashMap create() {
        return new TopicMap();
    }
}
