/*
 * Static helpers over CacheUtil for insurance JSON stored under cache type 8. saveCache stores raw
 * JSON text by key, the load methods parse it back through a fresh map into a doctor or insured
 * model, and clearCache deletes the entry.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.data;

import com.qihoo360.antilostwatch.dao.cache.CacheUtil;
import com.qihoo360.antilostwatch.dao.model.TaiKangDoctorInfo;
import com.qihoo360.antilostwatch.dao.model.TaiKangInsuredInfo;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceCacheUtil {

    public InsuranceCacheUtil() {
    }

    /**
     * Returns null when parsing throws JSONException, such as for text that is not valid JSON;
     * other exceptions are not caught here.
     */
    public static TaiKangDoctorInfo loadDoctorInfo(String s) {
        TaiKangDoctorInfo taikangdoctorinfo;
        taikangdoctorinfo = null;
        String s1;
        DoctorInfoMap doctorinfomap;
        JsonParser jsonparser;
        try {
            s1 = CacheUtil.getCachedData(s, 8);
            doctorinfomap = new DoctorInfoMap();
            jsonparser = new JsonParser();
            // The map must be set as the parser's result before parse, so that the parser fills
            // its model; get(null) then returns that model.
            jsonparser.setResult(doctorinfomap);
            jsonparser.parse(new JSONObject(s1));
            taikangdoctorinfo = (TaiKangDoctorInfo) doctorinfomap.get(null);
            return taikangdoctorinfo;
        } catch (JSONException e) {

        }
        return taikangdoctorinfo;
    }

    public static void saveCache(String s, String s1) {
        CacheUtil.saveCachedData(s, s1, 8);
    }

    /**
     * Same flow as loadDoctorInfo, but parses with InsuredYwMap and so returns a
     * TaiKangInsuredInfo.
     */
    public static TaiKangInsuredInfo loadInsuredInfo(String s) {
        TaiKangInsuredInfo taikanginsuredinfo;
        taikanginsuredinfo = null;
        String s1;
        InsuredYwMap insuredywmap;
        JsonParser jsonparser;
        try {
            s1 = CacheUtil.getCachedData(s, 8);
            insuredywmap = new InsuredYwMap();
            jsonparser = new JsonParser();
            jsonparser.setResult(insuredywmap);
            jsonparser.parse(new JSONObject(s1));
            taikanginsuredinfo = (TaiKangInsuredInfo) insuredywmap.get(null);
            return taikanginsuredinfo;
        } catch (JSONException e) {

        }
        return taikanginsuredinfo;
    }

    public static void clearCache(String s) {
        CacheUtil.deleteCachedData(s, 8);
    }
}
