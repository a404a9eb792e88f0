/*
 * Collects trade history entries under the trade_list key, which is registered with 5 like the
 * other list fields in these models.
 */
package com.qihoo360.antilostwatch.ui.activity.integral.model;

import com.qihoo360.antilostwatch.api.result.JsonResponse;

import java.util.ArrayList;

public class TradeRecordList extends JsonResponse {

    /**
     * 交易记录。
     */
    private ArrayList tradeRecords = new ArrayList();

    public TradeRecordList() {
        this.fields.put("trade_list", 5);
    }

    @Override
    public Object get(String key) {

        if ("trade_list".equals(key)) {
            return tradeRecords;
        }
        return super.get(key);
    }

    @Override
    public void put(String key, Object value) {

        if ("trade_list".equals(key)) {
            // Each put appends one BuyRecordItem instead of replacing the list, so the order of
            // calls is the list order and repeats are kept; any other type throws
            // ClassCastException.
            tradeRecords.add((BuyRecordItem) value);
        } else {
            super.put(key, value);
        }
    }
}
