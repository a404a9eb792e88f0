/*
 * Maps trade_list to the factory that creates the BuyRecordItem TradeRecordList.put casts to.
 */
package com.qihoo360.antilostwatch.ui.activity.integral.model;

import java.util.HashMap;

final class TradeTypeMap extends HashMap {

    TradeTypeMap() {

        put("trade_list", new TradeRecordFactory());
    }
}
