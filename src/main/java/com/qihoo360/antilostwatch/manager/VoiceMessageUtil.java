/*
 * Builds outgoing voice push messages and parses the extra text of a voice message, which arrives
 * either as a JSON object or in a form handled by VoiceMessageStore. createVoicePushMessage fills
 * a PushMessage and takes its comma-separated description from buildOtherInfo. That description
 * falls back to a key from buildVoiceKey when none is given.
 */
package com.qihoo360.antilostwatch.manager;

import android.text.TextUtils;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.protocol.bean.push.ExtraFields;
import com.qihoo360.antilostwatch.api.listener.text.VoiceMessageStore;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceMessageUtil {
    /**
     * cor_name=%s,icon=%d,voice_length=%d,voice_key=%s
     */
    public static String buildOtherInfo(User user, int voice_duration, String voiceKey) {
        String corName = user.getCorName();
        int relationshipIcon = user.getRelationshipIcon();

        StringBuilder buf = new StringBuilder();
        buf.append("cor_name=" + corName + ",");
        buf.append("icon=" + relationshipIcon + ",");
        buf.append("voice_length=" + voice_duration + ",");
        // An empty or null voiceKey gets a fresh key from the current time, so Mom, icon 3, length
        // 5 and an empty key at time 1000 give
        // cor_name=Mom,icon=3,voice_length=5,voice_key=voice_1000.
        if (TextUtils.isEmpty(voiceKey)) {
            String mVoiceKey = VoiceMessageUtil.buildVoiceKey(System.currentTimeMillis());
            buf.append("voice_key=" + mVoiceKey);
        } else {
            buf.append("voice_key=" + voiceKey);
        }

        return buf.toString();
    }

    public static PushMessage createVoicePushMessage(User user, int voice_duration, String voiceKey) {
        PushMessage pushMessage = new PushMessage();

        pushMessage.setType(28);
        pushMessage.setQid(WatchApplication.getPreferences().getAppSession());
        pushMessage.setIsPending(-1);
        pushMessage.setTime(new Date(System.currentTimeMillis()));
        pushMessage.setUid(user.getId());
        String url = PushMessage.createVoiceDownloadUrl(voiceKey);
        pushMessage.setUrl(url);
        String other = buildOtherInfo(user, voice_duration, voiceKey);
        pushMessage.setOther(other);

        return pushMessage;
    }

    public static ExtraFields parseVoiceMessage(String extJson) {
        ExtraFields ext_object = new ExtraFields();
        // The raw text is kept whichever parser runs, even when both fail.
        ext_object.setRawText(extJson);
        try {
            // A JSON parse error, or a null extJson failing the startsWith check, falls back to
            // VoiceMessageStore; a failure there is swallowed and ext_object is returned as filled
            // so far.
            if (isJsonObjectText(extJson)) {
                fillFromJson(extJson, ext_object);
            } else {
                storeVoiceMessage(extJson, ext_object);
            }
        } catch (Exception e) {
            try {
                storeVoiceMessage(extJson, ext_object);
            } catch (Exception e2) {
            }
        }

        return ext_object;

    }

    public static String buildVoiceKey(long ts) {
        // A timestamp of 1000 gives voice_1000.
        return "voice_" + ts;
    }


    private static void fillFromJson(String extJson, ExtraFields ext_object) throws JSONException {
        JSONObject jsonObject = new JSONObject(extJson);
        ext_object.setJson(jsonObject);
    }

    private static void storeVoiceMessage(String extJson, ExtraFields ext_object) {
        VoiceMessageStore store = new VoiceMessageStore();
        // setResult runs before parse, so ext_object is already attached when parsing starts.
        store.setResult(ext_object);
        store.parse(extJson);
    }

    private static boolean isJsonObjectText(String extJson) {
        // Only the first and last characters are checked, with no trimming: {x} passes and then
        // fails in JSONObject, while a leading space sends even {} straight to VoiceMessageStore.
        if (extJson.startsWith("{") && extJson.endsWith("}")) {
            return true;
        }
        return false;
    }

}
