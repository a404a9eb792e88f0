/*
 * Map that links the key topic to the factory building TopicItem objects.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs.model;

import java.util.HashMap;

final class TopicMap extends HashMap {
    TopicMap() {
        put("topic", new TopicModelProvider());
    }
}
