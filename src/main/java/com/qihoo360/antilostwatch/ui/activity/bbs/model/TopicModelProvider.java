package com.qihoo360.antilostwatch.ui.activity.bbs.model;

import com.qihoo360.antilostwatch.json.model.BaseValueMap;
import com.qihoo360.antilostwatch.json.model.DataFactory;

class TopicModelProvider implements DataFactory {
    public TopicItem createTopicItem() {
        return new TopicItem();
    }

    @Override
    public BaseValueMap createModel() {
        return createTopicItem();
    }
}
