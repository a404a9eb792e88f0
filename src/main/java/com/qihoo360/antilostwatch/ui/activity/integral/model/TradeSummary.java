/*
 * Holds a points summary: an int total, a percent string, and two lists of ScoreItem and GiftItem
 * entries, each filled one item per put. get returns the live lists, so callers see items added
 * later.
 */
package com.qihoo360.antilostwatch.ui.activity.integral.model;

import com.qihoo360.antilostwatch.api.result.JsonResponse;

import java.util.ArrayList;

public class TradeSummary extends JsonResponse {

    public static final String UNSET = null;

    /**
     * 总得分。
     */
    private int totalScore = 0;

    /**
     * 比例。
     */
    private String totalPercent = "";

    /**
     * 分数列表。
     */
    private ArrayList scoreList = new ArrayList();

    /**
     * 物品清单。
     */
    private ArrayList goodsList = new ArrayList();

    /**
     * Keys are registered with 0 for the int total, 1 for the percent string and 5 for the two
     * lists, as in the other model classes.
     */
    public TradeSummary() {
        this.fields.put("total_score", 0);
        this.fields.put("total_percent", 1);
        this.fields.put("score_list", 5);
        this.fields.put("goods_list", 5);
    }

    @Override
    public Object get(String key) {

        if ("total_score".equals(key)) {
            return totalScore;
        } else if ("total_percent".equals(key)) {
            return totalPercent;
        } else if ("score_list".equals(key)) {
            return scoreList;
        } else if ("goods_list".equals(key)) {
            return goodsList;
        }
        return super.get(key);
    }

    @Override
    public void put(String key, Object value) {

        if ("total_score".equals(key)) {
            totalScore = (Integer) value;
        } else if ("total_percent".equals(key)) {
            totalPercent = value.toString();
        } else if ("score_list".equals(key)) {
            // List keys append rather than replace; the cast must match the item that
            // SummaryTypeMap's factory creates for that key, or ClassCastException is thrown.
            scoreList.add((ScoreItem) value);
        } else if ("goods_list".equals(key)) {
            goodsList.add((GiftItem) value);
        } else {
            super.put(key, value);
        }
    }
}
