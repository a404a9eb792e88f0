/*
 * Supplies a fresh, empty GiftItem for each create call; SummaryTypeMap binds it to the goods_list
 * key.
 */
package com.qihoo360.antilostwatch.ui.activity.integral.model;

import com.qihoo360.antilostwatch.api.result.BaseValueMap;
import com.qihoo360.antilostwatch.api.result.DataFactory;

class GoodsFactory implements DataFactory {

    public GiftItem newGoods() {

        return new GiftItem();
    }

    @Override
    public BaseValueMap create() {
        return newGoods();
    }

}
