/*
 * Builds the form-encoded request that places a charge order. Callers add one JSON item per device
 * and product and pass the two cookies through putParam. toHttpRequest then sends the app token
 * alongside p, which is built from the cookies and the item array.
 */
package com.qihoo360.antilostwatch.ui.activity.payment.order;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.http.HttpPayload;
import com.qihoo360.antilostwatch.manager.EnvUtil;
import com.qihoo360.antilostwatch.manager.ServerApi;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargeOrderRequest extends FormRequest {

    private String qcookie;
    private String tcookie;
    private JSONArray chargeItems = null;

    public ChargeOrderRequest() {
        super(ServerApi.getServerUrl() + "/charge/order");
        setMethod(1);
        chargeItems = new JSONArray();
    }

    /**
     * Each call appends an item, duplicates included; items must be added before toHttpRequest,
     * which reads the array when it runs.
     */
    public void addChargeItem(String imei, int productId) throws JSONException {
        JSONObject item = new JSONObject();
        item.put("device_id", imei);
        item.put("product_id", productId);
        chargeItems.put(item);
    }

    /**
     * Other field names are ignored, and a cookie that is never set stays null.
     */
    @Override
    public void putParam(String field, Object obj) {
        if ("qcookie".equals(field)) {
            qcookie = (String) obj;
        }
        else if ("tcookie".equals(field)) {
            tcookie = (String) obj;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public HttpPayload toHttpRequest() throws UnsupportedEncodingException {
        // The token is read from preferences on each call rather than stored, and it is sent as a
        // plain form field outside p.
        String token = WatchApplication.getPreferences().getAppToken();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("p", encodeParams(buildParamString())));
        UrlEncodedFormEntity encodeParams = new UrlEncodedFormEntity(params);
        HttpPayload payload = new HttpPayload();
        payload.setEntity(encodeParams);
        payload.setHeaders(headers);

        return payload;
    }

    @Override
    protected String buildParamString() {
        String chargeContent = chargeItems.toString();
        StringBuffer buf = new StringBuffer();
        buf.append("qcookie=" + EnvUtil.encode(qcookie)).append("&");
        buf.append("tcookie=" + EnvUtil.encode(tcookie)).append("&");
        buf.append("charge=" + EnvUtil.encode(chargeContent));
        return buf.toString();
    }

}
