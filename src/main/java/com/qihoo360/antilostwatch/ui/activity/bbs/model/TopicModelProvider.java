/*
 * Factory that yields a new empty TopicItem on each call, so code working through DataFactory can
 * create topic entries.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs.model;

import com.qihoo360.antilostwatch.api.result.BaseValueMap;
import com.qihoo360.antilostwatch.api.result.DataFactory;

class TopicModelProvider implements DataFactory {
    public TopicItem createTopicItem() {
        return new TopicItem();
    }

    @Override
    public BaseValueMap create() {
        return createTopicItem();
    }
}
