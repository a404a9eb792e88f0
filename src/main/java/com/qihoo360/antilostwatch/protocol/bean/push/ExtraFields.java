/*
 * Wraps a push payload's JSON object and converts it on demand into app models: a push message, a
 * device message, a watch-contact message or a real-time track. Values enter through setJson, or
 * through put, which stores each value as its string form. The inherited readers such as optInt
 * and optString supply the parsers. Each public getter returns null while the JSON has no keys;
 * otherwise it parses once and caches a non-null result. setRawText supplies text that toString
 * prefers and that buildOtherInfo copies for unrecognised message types.
 */
package com.qihoo360.antilostwatch.protocol.bean.push;

import android.text.TextUtils;

import com.qihoo360.antilostwatch.api.result.BaseValueMap;
import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.dao.model.PushMsgDevice;
import com.qihoo360.antilostwatch.dao.model.PushMsgWatchContact;
import com.qihoo360.antilostwatch.dao.model.RealTimeTrack;
import com.qihoo360.antilostwatch.manager.CommonUtils;

import java.util.Date;

import org.json.JSONObject;

public class ExtraFields extends BaseValueMap {
    /**
     * Backing store for every value. It starts empty, so every public getter returns null until
     * setJson or put adds a key.
     */
    private JSONObject json = new JSONObject();
    /**
     * Cached parse results, filled by the first successful getter call. A null result is not kept,
     * so a failed parse is retried on the next call.
     */
    private PushMessage pushMessage = null;
    private PushMsgDevice pushMsgDevice = null;
    private RealTimeTrack realTimeTrack = null;
    private PushMsgWatchContact pushMsgWatchContact = null;
    /**
     * Empty by default, so toString falls back to the JSON text until setRawText is called.
     */
    private String rawText = "";

    /**
     * Copies device keys into a new PushMsgDevice, with 0 or an empty string for missing keys; an
     * exception during copying is printed and yields null. Key names differ from setter names in
     * two places: request feeds setRequestQid and attr feeds setRelationship.
     */
    private PushMsgDevice parseDevice(ExtraFields extraFields) {
        PushMsgDevice pushMsgDevice = null;
        try {
            pushMsgDevice = new PushMsgDevice();
            pushMsgDevice.setMsgId(extraFields.optInt("user_msg_id", 0));
            pushMsgDevice.setMsgType(extraFields.optInt("msg_type", 0));
            pushMsgDevice.setDeviceId(extraFields.optString("device_id", ""));
            pushMsgDevice.setQid(extraFields.optString("qid", ""));
            pushMsgDevice.setRequestQid(extraFields.optString("request", ""));
            pushMsgDevice.setQr(extraFields.optString("qr", ""));
            pushMsgDevice.setPn(extraFields.optString("pn", ""));
            pushMsgDevice.setIsAdmin(extraFields.optInt("is_admin", 0));
            pushMsgDevice.setIsActive(extraFields.optInt("is_active", 0));
            pushMsgDevice.setRelationship(extraFields.optString("attr", ""));
        } catch (Exception e) {
            e.printStackTrace();
            pushMsgDevice = null;
        }
        return pushMsgDevice;
    }

    /**
     * Copies contact keys into a new PushMsgWatchContact, with an empty string or 0 for missing
     * keys. requester_device feeds setRequesterDeviceId. An exception is printed and yields null.
     */
    private PushMsgWatchContact parseWatchContact(ExtraFields extraFields) {
        PushMsgWatchContact pushMSgContact = null;
        try {
            pushMSgContact = new PushMsgWatchContact();
            pushMSgContact.setMsgId(extraFields.optInt("user_msg_id", 0));
            pushMSgContact.setMsgType(extraFields.optInt("msg_type", 0));
            pushMSgContact.setDeviceId(extraFields.optString("device_id", ""));
            pushMSgContact.setQid(extraFields.optString("qid", ""));
            pushMSgContact.setName(extraFields.optString("name", ""));
            pushMSgContact.setCorName(extraFields.optString("cor_name", ""));
            pushMSgContact.setParentNumber(extraFields.optString("parent_number", ""));
            pushMSgContact.setRequesterNumber(extraFields.optString("requester_number", ""));
            pushMSgContact.setRequesterDeviceId(extraFields.optString("requester_device", ""));
            pushMSgContact.setRequesterName(extraFields.optString("requester_name", ""));
            pushMSgContact.setFriendName(extraFields.optString("friend_name", ""));
            pushMSgContact.setFriendParentPhone(extraFields.optString("friend_parent_phone", ""));
        } catch (Exception e) {
            e.printStackTrace();
            pushMSgContact = null;
        }
        return pushMSgContact;
    }

    /**
     * Flattens type-specific extras into a comma-separated key=value string, which parseMessage
     * stores as the message's other field. The key set depends on msg_type. For example, type 28
     * with voice_length 5, voice_key k and no icon or cor_name gives
     * icon=0,cor_name=,voice_length=5,voice_key=k.
     */
    private String buildOtherInfo(ExtraFields extraFields) {
        int msgType = extraFields.getInt("msg_type");
        StringBuilder otherSb = new StringBuilder();
        switch (msgType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 15:
            case 18:
            case 19:
            case 22:
            case 23:
            case 24:
            case 25:
            case 16:
            case 17:
                // Types 16 and 17 share the location group below but get record_key prepended
                // first.
                if (msgType == 16 || msgType == 17) {
                    otherSb.append("record_key=" + extraFields.optString("record_key", "") + ",");
                }

                // Every entry ends with a comma except the last one, cor_name, so the string has
                // no trailing separator.
                otherSb.append("lac=").append(extraFields.optString("lac", "")).append(",");
                otherSb.append("ci=").append(extraFields.optString("ci", "")).append(",");
                otherSb.append("d_t=").append(extraFields.optString("d_t", "")).append(",");
                otherSb.append("has_model=").append(extraFields.optString("has_model", "")).append(",");
                otherSb.append("tt=").append(extraFields.optString("tt", "")).append(",");
                otherSb.append("td=").append(extraFields.optString("td", "")).append(",");
                otherSb.append("u_t=").append(extraFields.optString("u_t", "")).append(",");
                otherSb.append("name=").append(extraFields.optString("name", "")).append(",");
                // mnc, rad and g_c default to the text 0 when absent, while the other location
                // keys default to empty.
                otherSb.append("mnc=").append(extraFields.optString("mnc", "0")).append(",");
                otherSb.append("b_r=").append(extraFields.optString("b_r", "")).append(",");
                otherSb.append("addr=").append(extraFields.optString("addr", "")).append(",");
                otherSb.append("lat_s=").append(extraFields.optString("lat_s", "")).append(",");
                otherSb.append("lng_s=").append(extraFields.optString("lng_s", "")).append(",");
                otherSb.append("rad=").append(extraFields.optString("rad", "0")).append(",");
                otherSb.append("g_c=").append(extraFields.optString("g_c", "0")).append(",");
                otherSb.append("seq=").append(extraFields.optString("seq", "")).append(",");
                otherSb.append("cor_name=" + extraFields.optString("cor_name", ""));
                break;
            case 26:
                otherSb.append("icon=" + extraFields.optInt("icon", 0) + ",");
                otherSb.append("cor_name=" + extraFields.optString("cor_name", "") + ",");
                otherSb.append("content=" + extraFields.optString("content", "") + ",");
                otherSb.append("mode=" + extraFields.optInt("mode", 0) + ",");
                // call_type and ring_type default to 1 when absent, not 0.
                otherSb.append("call_type=" + extraFields.optInt("call_type", 1) + ",");
                otherSb.append("ring_type=" + extraFields.optInt("ring_type", 1) + ",");
                otherSb.append("duration=" + extraFields.optInt("duration", 0));
                break;
            case 27:
                otherSb.append("icon=" + extraFields.optInt("icon", 0) + ",");
                otherSb.append("cor_name=" + extraFields.optString("cor_name", "") + ",");
                otherSb.append("bitmap_id=" + extraFields.optInt("bitmap_id", 0) + ",");
                otherSb.append("bitmap_name=" + extraFields.optString("bitmap_name", ""));
                break;
            case 28:
                otherSb.append("icon=" + extraFields.optInt("icon", 0) + ",");
                otherSb.append("cor_name=" + extraFields.optString("cor_name", "") + ",");
                otherSb.append("voice_length=" + extraFields.optInt("voice_length", 0) + ",");
                otherSb.append("voice_key=" + extraFields.optString("voice_key", ""));
                break;
            case 29:
                otherSb.append("icon=" + extraFields.optInt("icon", 0) + ",");
                otherSb.append("cor_name=" + extraFields.optString("cor_name", "") + ",");
                otherSb.append("background_id=" + extraFields.optInt("background_id", 0) + ",");
                otherSb.append("content=" + extraFields.optString("content", ""));
                break;
            case 101:
                otherSb.append("subtype=" + extraFields.optInt("subtype", 0) + ",");
                otherSb.append("title=" + extraFields.optString("title", "") + ",");
                otherSb.append("content=" + extraFields.optString("content", "") + ",");
                otherSb.append("img=" + extraFields.optString("img", "") + ",");
                otherSb.append("url=" + extraFields.optString("url", ""));
                break;
            case 102:
                otherSb.append("badge_name=" + extraFields.optString("badge_name", "") + ",");
                otherSb.append("content=" + extraFields.optString("content", "") + ",");
                otherSb.append("image_url=" + extraFields.optString("image_url", ""));
                break;
            default:
                // Unmatched types copy rawText verbatim, which gives an empty string unless
                // setRawText was called.
                otherSb.append(rawText);

        }

        return otherSb.toString();
    }

    /**
     * Builds the PushMessage from the payload. Any exception while reading keys leaves the result
     * null, and unlike the device and contact parsers nothing is printed.
     */
    private PushMessage parseMessage(ExtraFields extra) {
        PushMessage pushMessage = null;
        try {
            pushMessage = new PushMessage();
            pushMessage.setId(extra.optInt("user_msg_id", 0));
            pushMessage.setUid(extra.getText("device_id"));
            pushMessage.setType(extra.getInt("msg_type"));
            pushMessage.setLat(extra.optDouble("lat", 0));
            pushMessage.setLng(extra.optDouble("lng", 0));
            pushMessage.setAddress(extra.optString("addr", ""));
            // action_qid, when present and not JSON null, takes precedence over qid.
            if (extra.hasJsonKey("action_qid")) {
                pushMessage.setQid(extra.optString("action_qid", ""));
            } else {
                pushMessage.setQid(extra.optString("qid", ""));
            }
            // An empty time text, or an exception while parsing it, becomes the current time
            // instead of failing the whole message.
            pushMessage.setTime(parseTime(extra.getString("time")));
            // Only c_t equal to 1 sets the GPS flag; any other value, including a missing key read
            // as 0, clears it.
            int ct = extra.optInt("c_t", 0);
            if (ct == 1) {
                pushMessage.setGps(true);
            } else {
                pushMessage.setGps(false);
            }
            pushMessage.setOther(buildOtherInfo(extra));
            pushMessage.setSeq(extra.optInt("seq", 0));
            // A newly received push always starts with the pending flag at 0.
            pushMessage.setIsPending(0);
            pushMessage.setUrl(parseUrl(extra));
        } catch (Exception e) {
            pushMessage = null;
        }
        return pushMessage;
    }

    /**
     * Picks the media link by msg_type: voice for 28, recording for 16 and 17, bitmap_url for 27,
     * img for 101, and r_url otherwise. optInt makes a missing type fall through to r_url.
     */
    private String parseUrl(ExtraFields extra) {
        int msgType = extra.optInt("msg_type", 0);
        switch (msgType) {
            case 28:
                return voiceUrl(extra);
            case 16:
            case 17:
                return recordUrl(extra);
            case 27:
                return extra.optString("bitmap_url", "");
            case 101:
                return extra.optString("img", "");
            default:
                return extra.optString("r_url", "");
        }
    }

    /**
     * True for a fresh instance, or after setJson with an object that has no keys; every public
     * getter checks it first.
     */
    private boolean isJsonEmpty() {
        return json.length() == 0;
    }

    /**
     * Prefers a download URL built from voice_key; without a key it falls back to r_url, or an
     * empty string.
     */
    private String voiceUrl(ExtraFields extraFields) {
        String voiceKey = extraFields.optString("voice_key", "");
        if (TextUtils.isEmpty(voiceKey)) {
            return extraFields.optString("r_url", "");
        } else {
            return PushMessage.createVoiceDownloadUrl(voiceKey);
        }
    }

    /**
     * Resolves a recording link in order: an explicit record_key, then a key taken from r_url,
     * then r_url itself. For example, no record_key and r_url a:b:c gives key c and
     * createRecordDownloadUrl(c). An r_url with no colon becomes the key whole.
     */
    private String recordUrl(ExtraFields extraFields) {
        String r_url = extraFields.optString("r_url", "");

        String recordKey = extraFields.optString("record_key", "");
        // without a record key, the last ':'-separated part of r_url is used
        if (TextUtils.isEmpty(recordKey) && !TextUtils.isEmpty(r_url)) {
            String[] items = r_url.split(":");
            if (items != null && items.length > 0) {
                recordKey = items[items.length - 1];
            }
        }

        if (!TextUtils.isEmpty(recordKey)) {
            return PushMessage.createRecordDownloadUrl(recordKey);
        } else {
            // Reached when no key was found. For example, an r_url of only colons splits to an
            // empty array, so r_url itself is returned.
            return TextUtils.isEmpty(r_url) ? "" : r_url;
        }
    }

    /**
     * Builds a track only for msg_type 300 with a non-zero report_time. Any other type, a zero or
     * missing report_time, or an exception gives null.
     */
    private RealTimeTrack parseRealTimeTrack(ExtraFields extraFields) {
        RealTimeTrack realTimeTrack = null;
        try {
            realTimeTrack = new RealTimeTrack();
            int msgType = extraFields.getInt("msg_type");
            if (300 == msgType) {
                long reportTime = extraFields.optLong("report_time", 0);
                if (reportTime != 0) {
                    // For example, a report_time of 1500 becomes 1500000.
                    realTimeTrack.setTime(reportTime*1000);   // seconds to milliseconds
                    realTimeTrack.setUid(extraFields.getText("device_id"));
                    realTimeTrack.setLat(extraFields.optDouble("lat", 0));
                    realTimeTrack.setLng(extraFields.optDouble("lng", 0));
                    realTimeTrack.setAddress(extraFields.optString("addr", ""));
                    realTimeTrack.setPoi(extraFields.optString("poi", ""));
                    // c_t is stored as the track type unchanged, whereas parseMessage reduces it
                    // to a GPS flag.
                    realTimeTrack.setType(extraFields.optInt("c_t", 0));
                    realTimeTrack.setGc(extraFields.optInt("g_c", 0));
                    realTimeTrack.setRadius(extraFields.optInt("rad", 0));
                    realTimeTrack.setBr(extraFields.optInt("b_r", 0));
                    realTimeTrack.setDeviceState(extraFields.optInt("device_state", 0));
                } else {
                    realTimeTrack = null;
                }
            } else {
                realTimeTrack = null;
            }
        } catch (Exception e) {
            realTimeTrack = null;
        }
        return realTimeTrack;
    }

    /**
     * Tries parseDate first and then parseDateTime. Empty text or an exception gives the current
     * time, while both parsers returning null leaves the result null.
     */
    private Date parseTime(String timeText) {
        Date date = null;
        try {
            if (TextUtils.isEmpty(timeText)) {
                date = new Date();
            } else {
                date = CommonUtils.parseDate(timeText);
                if (date == null) {
                    date = CommonUtils.parseDateTime(timeText);
                }
            }
        } catch (Exception e) {
            date = new Date();
        }
        return date;
    }

    /**
     * Returns null on empty JSON; otherwise parses once and reuses the cached device. A null from
     * parseDevice is returned but not cached.
     */
    public PushMsgDevice getPushMsgDevice() {
        if (isJsonEmpty()) {
            return null;
        }

        if (pushMsgDevice != null) {
            return pushMsgDevice;
        }

        pushMsgDevice = parseDevice(this);
        return pushMsgDevice;
    }

    /**
     * Returns the stored value, or null for a missing key or a JSON null. Any exception is
     * swallowed and also yields null.
     */
    @Override
    public Object get(String key) {
        try {
            if (!json.isNull(key)) {
                return json.get(key);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Stores the value's toString text, so numbers read back as strings. A null value throws
     * inside the try; the exception is ignored and the key stays unset.
     */
    @Override
    public void put(String key, Object value) {
        try {
            this.json.put(key, value.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the backing object but keeps any cached models, so getters that already parsed keep
     * returning results from the earlier JSON.
     */
    public void setJson(JSONObject json) {
        this.json = json;
    }

    /**
     * Same lazy pattern as getPushMsgDevice: null on empty JSON, one parse, and the result cached
     * only when it is not null.
     */
    public PushMsgWatchContact getPushMsgWatchContact() {
        if (isJsonEmpty()) {
            return null;
        }

        if (pushMsgWatchContact != null) {
            return pushMsgWatchContact;
        }

        pushMsgWatchContact = parseWatchContact(this);
        return pushMsgWatchContact;
    }

    /**
     * Also changes the toString output and the default branch of buildOtherInfo. Call it before
     * getPushMessage, because the message is cached after it is first built.
     */
    public void setRawText(String rawText) {
        this.rawText = rawText;
    }

    /**
     * Lazy and cached like the other getters. A message that failed to parse returns null and is
     * parsed again on the next call.
     */
    public PushMessage getPushMessage() {
        if (isJsonEmpty()) {
            return null;
        }

        if (pushMessage != null) {
            return pushMessage;
        }

        pushMessage = parseMessage(this);
        return pushMessage;
    }

    /**
     * False both for missing keys and for keys explicitly set to JSON null.
     */
    public boolean hasJsonKey(String key) {
        return !json.isNull(key);
    }

    /**
     * Returns null on empty JSON or for non-300 types; only a successfully built track is cached.
     */
    public RealTimeTrack getRealTimeTrack() {
        if (isJsonEmpty()) {
            return null;
        }
        if (realTimeTrack != null) {
            return realTimeTrack;
        }
        realTimeTrack = parseRealTimeTrack(this);
        return realTimeTrack;
    }

    /**
     * Returns rawText when set, otherwise the JSON text.
     */
    @Override
    public String toString() {
        if (TextUtils.isEmpty(rawText)) {
            return json.toString();
        } else {
            return rawText;
        }
    }
}
