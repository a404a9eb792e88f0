/*
 * Maps TradeSummary's two list keys to factories that create the item type each list's put casts
 * to.
 */
package com.qihoo360.antilostwatch.ui.activity.integral.model;

import java.util.HashMap;

final class SummaryTypeMap extends HashMap {

    SummaryTypeMap() {

        put("goods_list", new GoodsFactory());
        put("score_list", new ScoreFactory());
    }
}
