/*
 * Holds one purchase record as typed fields behind JsonResponse's string-keyed get and put. The
 * constructor registers each handled key in the inherited fields map, and both overrides route
 * those same keys to their fields, passing any other key to the superclass.
 */
package com.qihoo360.antilostwatch.ui.activity.integral.model;

import com.qihoo360.antilostwatch.api.result.JsonResponse;

public class BuyRecordItem extends JsonResponse {

    /**
     * 记录ID。
     */
    private int recordId = 0;

    /**
     * 名称。
     */
    private String goodsName = "";

    /**
     * 成本。
     */
    private String tradeCost = "";

    /**
     * 状态。
     */
    private String state = "";

    /**
     * 时间。
     */
    private String tradeTime = "";

    /**
     * Registers the keys that get and put handle; in these model classes, keys stored as int are
     * registered with 0 and String ones with 1.
     */
    public BuyRecordItem() {
        fields.put("id", 0);
        fields.put("goods_name", 1);
        fields.put("trade_cost", 1);
        fields.put("state", 1);
        fields.put("trade_time", 1);
    }

    @Override
    public Object get(String key) {

        if ("id".equals(key)) {
            return recordId;
        } else if ("goods_name".equals(key)) {
            return goodsName;
        } else if ("trade_cost".equals(key)) {
            return tradeCost;
        } else if ("state".equals(key)) {
            return state;
        } else if ("trade_time".equals(key)) {
            return tradeTime;
        }

        return super.get(key);
    }

    @Override
    public void put(String key, Object value) {

        if ("id".equals(key)) {
            // The value must be an Integer: another type throws ClassCastException, and null
            // throws NullPointerException on unboxing.
            recordId = (Integer) value;
        } else if ("goods_name".equals(key)) {
            // The value goes through toString, so null throws NullPointerException rather than
            // clearing the field.
            goodsName = value.toString();
        } else if ("trade_cost".equals(key)) {
            tradeCost = value.toString();
        } else if ("state".equals(key)) {
            state = value.toString();
        } else if ("trade_time".equals(key)) {
            tradeTime = value.toString();
        } else {
            super.put(key, value);
        }
    }
}
