/*
 * Supplies a fresh, empty BuyRecordItem for each create call; TradeTypeMap binds it to trade_list,
 * and TradeRecordList.put casts to BuyRecordItem.
 */
package com.qihoo360.antilostwatch.ui.activity.integral.model;

import com.qihoo360.antilostwatch.api.result.BaseValueMap;
import com.qihoo360.antilostwatch.api.result.DataFactory;

class TradeRecordFactory implements DataFactory {

    public BuyRecordItem newRecord() {

        return new BuyRecordItem();
    }

    @Override
    public BaseValueMap create() {
        return newRecord();
    }

}
