/*
 * Holds one kid-search record parsed from a JSON response. The constructor registers each expected
 * JSON key with a type code in the inherited fields map, and put routes every value into a single
 * KidSearchInfo. get hands that record back for any key except the three status keys, which is how
 * SearchListData pulls each entry out. listKey mirrors SearchListData's key as it stands when this
 * class is initialised.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search.list;

import com.qihoo360.antilostwatch.dao.model.KidSearchInfo;
import com.qihoo360.antilostwatch.api.result.JsonResponse;

public class SearchInfoData extends JsonResponse {
    private KidSearchInfo info;
    public static final String listKey;

    static {
        // Copied once when this class loads; a later SearchListData constructor that changes
        // SearchListData.listKey does not update this copy.
        listKey = SearchListData.listKey;
    }

    public SearchInfoData() {
        super();
        this.info = null;
        // The record exists before any put call, so put never has to check it for null.
        this.info = new KidSearchInfo();
        // Keys that put reads with an Integer or Double cast must arrive as those boxed types, or
        // put throws ClassCastException.
        this.fields.put("id", 0);
        this.fields.put("photos", 5);
        this.fields.put("name", 1);
        this.fields.put("gender", 0);
        this.fields.put("age", 1);
        this.fields.put("lost_time", 1);
        this.fields.put("lost_addr", 1);
        this.fields.put("lat", 6);
        this.fields.put("lng", 6);
        this.fields.put("create_time", 1);
        this.fields.put("kid_type", 0);
        this.fields.put("qid", 1);
        this.fields.put("phone", 1);
        this.fields.put("qq", 1);
        this.fields.put("wechat", 1);
        this.fields.put("detail", 1);
        this.fields.put("pv", 0);
        this.fields.put("participant", 0);
        this.fields.put("status", 0);
        this.fields.put("update_time", 1);
    }

    @Override
    public Object get(String key) {
        // Any key other than retcode, errcode or errmsg, null included, returns the KidSearchInfo
        // itself.
        Object result = "retcode".equals(key) ? Integer.valueOf(this.retCode) : "errcode".equals(key) ? Integer.valueOf(this.errCode) :
                ("errmsg".equals(key) ? this.errMsg : this.info);

        return result;
    }

    @Override
    public void put(String key, Object value) {
        // Numeric keys are cast directly and the rest go through toString, so a null value throws
        // NullPointerException and a wrongly typed number throws ClassCastException; photos is
        // stored in the image URL as its string form.
        if ("id".equals(key)) {
            this.info.setId(((Integer) value));
        } else if ("photos".equals(key)) {
            this.info.setImgUrl(value.toString());
        } else if ("name".equals(key)) {
            this.info.setName(value.toString());
        } else if ("gender".equals(key)) {
            this.info.setSex(((Integer) value));
        } else if ("age".equals(key)) {
            this.info.setAge(value.toString());
        } else if ("lost_time".equals(key)) {
            this.info.setMissTime(value.toString());
        } else if ("lost_addr".equals(key)) {
            this.info.setAddr(value.toString());
        } else if ("lat".equals(key)) {
            this.info.setLat(((Double) value));
        } else if ("lng".equals(key)) {
            this.info.setLng(((Double) value));
        } else if ("create_time".equals(key)) {
            this.info.setIssueTime(value.toString());
        } else if ("kid_type".equals(key)) {
            this.info.setKidType(((Integer) value));
        } else if ("qid".equals(key)) {
            this.info.setQid(value.toString());
        } else if ("phone".equals(key)) {
            this.info.setParentTel(value.toString());
        } else if ("qq".equals(key)) {
            this.info.setParentQQ(value.toString());
        } else if ("wechat".equals(key)) {
            this.info.setParentWechat(value.toString());
        } else if ("detail".equals(key)) {
            this.info.setSummary(value.toString());
        } else if ("pv".equals(key)) {
            this.info.setPv(((Integer) value));
        } else if ("status".equals(key)) {
            this.info.setStatus(((Integer) value));
        } else if ("participant".equals(key)) {
            this.info.setParticipant(((Integer) value));
        } else if ("update_time".equals(key)) {
            this.info.setUpdateTime(value.toString());
        } else {
            // Any key not named above is left to the base response's own put.
            super.put(key, value);
        }
    }
}
