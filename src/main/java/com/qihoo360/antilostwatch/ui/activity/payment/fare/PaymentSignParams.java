/*
 * Holds the five string fields of a payment signing response, keyed by their wire names; get and
 * put map each name onto its field and pass any other key to JsonResponse.
 */
package com.qihoo360.antilostwatch.ui.activity.payment.fare;

import com.qihoo360.antilostwatch.api.result.JsonResponse;

public class PaymentSignParams extends JsonResponse {

    /**
     * All five start as empty strings, so get returns "" for any field that no put has set.
     */
    private String orderId = "";
    private String seckey = "";
    private String token = "";
    private String sign = "";
    private String merCode = "";

    public PaymentSignParams() {
        fields.put("order_id", 1);
        fields.put("seckey", 1);
        fields.put("token", 1);
        fields.put("sign", 1);
        fields.put("mer_code", 1);
    }

    /**
     * A null or unknown key reaches super.get.
     */
    @Override
    public Object get(String key) {
        if ("order_id".equals(key)) {
            return orderId;
        }
        else if ("seckey".equals(key)) {
            return seckey;
        }
        else if ("token".equals(key)) {
            return token;
        }
        else if ("sign".equals(key)) {
            return sign;
        }
        else if ("mer_code".equals(key)) {
            return merCode;
        }
        else {
            return super.get(key);
        }
    }

    /**
     * A non-String value throws ClassCastException, and a null value replaces the empty default
     * with null.
     */
    @Override
    public void put(String key, Object obj) {
        if ("order_id".equals(key)) {
            orderId = (String) obj;
        }
        else if ("seckey".equals(key)) {
            seckey = (String) obj;
        }
        else if ("token".equals(key)) {
            token = (String) obj;
        }
        else if ("sign".equals(key)) {
            sign = (String) obj;
        }
        else if ("mer_code".equals(key)) {
            merCode = (String) obj;
        }
        else {
            super.put(key, obj);
        }
    }
}
