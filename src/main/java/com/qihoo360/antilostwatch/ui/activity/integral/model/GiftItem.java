/*
 * Holds one redeemable goods entry as typed fields behind JsonResponse's string-keyed get and put:
 * a code, icon and share addresses, a name, a description and an integer cost. Each key registered
 * in the constructor is routed by the overrides to its own field, and unknown keys fall through to
 * the superclass.
 */
package com.qihoo360.antilostwatch.ui.activity.integral.model;

import com.qihoo360.antilostwatch.api.result.JsonResponse;

public class GiftItem extends JsonResponse {

    /**
     * 碼。
     */
    private String goodsCode = "";

    /**
     * 网址。
     */
    private String iconUrl = "";

    /**
     * 名称。
     */
    private String goodsName = "";

    /**
     * 描述。
     */
    private String goodsDescribe = "";

    /**
     * 成本。
     */
    private int cost = 0;

    /**
     * 网址。
     */
    private String shareUrl = "";

    public GiftItem() {

        // Registers each handled key; cost, the only int field, gets 0 and the String fields get
        // 1, the same pattern the other model classes use.
        fields.put("goods_code", 1);
        fields.put("icon_url", 1);
        fields.put("goods_name", 1);
        fields.put("goods_describe", 1);
        fields.put("cost", 0);
        fields.put("share_url", 1);
    }

    @Override
    public Object get(String key) {

        if ("goods_code".equals(key)) {
            return goodsCode;
        } else if ("icon_url".equals(key)) {
            return iconUrl;
        } else if ("goods_name".equals(key)) {
            return goodsName;
        } else if ("goods_describe".equals(key)) {
            return goodsDescribe;
        } else if ("cost".equals(key)) {
            return cost;
        } else if ("share_url".equals(key)) {
            return shareUrl;
        }

        return super.get(key);
    }

    @Override
    public void put(String key, Object value) {

        if ("goods_code".equals(key)) {
            // String fields are set through toString, so a null value throws NullPointerException
            // instead of clearing the field.
            goodsCode = value.toString();
        } else if ("icon_url".equals(key)) {
            iconUrl = value.toString();
        } else if ("goods_name".equals(key)) {
            goodsName = value.toString();
        } else if ("goods_describe".equals(key)) {
            goodsDescribe = value.toString();
        } else if ("cost".equals(key)) {
            // Only an Integer is accepted here; other types throw ClassCastException.
            cost = (Integer) value;
        } else if ("share_url".equals(key)) {
            shareUrl = value.toString();
        } else {
            super.put(key, value);
        }
    }
}
