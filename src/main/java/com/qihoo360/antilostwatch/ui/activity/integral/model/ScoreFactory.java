/*
 * Supplies a fresh, empty ScoreItem for each create call; SummaryTypeMap binds it to the
 * score_list key.
 */
package com.qihoo360.antilostwatch.ui.activity.integral.model;

import com.qihoo360.antilostwatch.api.result.BaseValueMap;
import com.qihoo360.antilostwatch.api.result.DataFactory;

class ScoreFactory implements DataFactory {

    public ScoreItem newScore() {

        return new ScoreItem();
    }

    @Override
    public BaseValueMap create() {
        return newScore();
    }

}
