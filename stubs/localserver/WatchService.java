// Part of the local stand-in for the watch and account services (see LocalServer): the watch
// service paths. Each reply has the shape the app's parser for that path reads (protocol.*,
// api.result.*, the JsonParser field maps): the envelope {"retcode":0,"errcode":0} plus, e.g.,
// device_list[] (DeviceEvent fields) for /device/list, the DeviceEvent fields at top level for
// /device/query, trace[] (TracePayload fields) for /trace/pull and /trace/history,
// message_list{device_id:[payload,...]} for /message/new, safezone_list[], silence_list[],
// alarm_list[], contacts[] ... for the queries. Paths without a special handler are stored
// generically: /<entity>/add|update|modify|delete|query... keep records per device (or per
// account) and the queries answer from them. /simcard/balance, /device/score, /trade/buy,
// /charge/order (orders stay unpaid; LocalServer.payOrder is the billing service taking a
// payment), the doctor takeover by phone (/doctor/sendVC|verifyBind) and the insurance takeover
// by kid ID card (/insurance/sendVC|verifyBind) have their own handlers.
package localserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

final class WatchService {
    private final LocalServer server;
    final Store store = new Store();

    private volatile String offeredVersion;
    private volatile String offeredDesc = "";
    private volatile int offeredForce;

    /** Device fields the app parses as numbers; they are sent as numbers and never empty. */
    private static final Set<String> NUMBER_FIELDS = new HashSet<String>(Arrays.asList(
            "is_deleted", "long_connection", "update_time", "device_type", "mute_type", "ring_type",
            "ring_volume", "icon", "id", "group", "invite_state", "start_time", "end_time",
            "alarm_time", "ring_id", "is_online", "cost", "kid_type", "gender", "pv", "participant",
            "status", "duration", "count", "step", "c_t", "rad", "g_c", "b_r", "seq",
            "device_state", "state", "by_app", "is_sz", "lat", "lng", "dist", "speed", "cal",
            "total_cal", "price", "discount", "original_price", "max_limit", "allow_into"));

    /** Fields the app posts as JSON array text and reads back as arrays (kid search photos). */
    private static final Set<String> ARRAY_FIELDS = new HashSet<String>(Arrays.asList("photos"));

    /** Watch fields that belong to each bound account rather than to the watch. */
    private static final Set<String> BINDING_FIELDS = new HashSet<String>(Arrays.asList(
            "is_admin", "cor_name", "icon"));

    /** Request parameters that are not data. */
    private static final Set<String> SYSTEM_PARAMS = new HashSet<String>(Arrays.asList(
            "timestamp", "m2", "token", "p"));

    WatchService(LocalServer server) {
        this.server = server;
    }

    // ------------------------------------------------------------------ Java API (via LocalServer)

    String addWatch(String qid, Map<String, ?> fields, boolean bind) {
        Store.Watch w = new Store.Watch();
        String corName;
        synchronized (store) {
            Map<String, String> f = Store.strings(fields);
            w.id = f.containsKey("id") ? f.remove("id") : String.valueOf(860000000L + store.newId());
            w.qr = f.containsKey("qr") ? f.remove("qr") : "qr" + store.randomDigits(12);
            corName = f.get("cor_name");
            f.keySet().removeAll(BINDING_FIELDS);
            w.fields.putAll(f);
            w.updateTime = store.tick();
            store.watches.put(w.id, w);
        }
        if (bind && qid != null) {
            bind(w.id, qid, true, corName, 0);
        }
        return w.id;
    }

    void bind(String deviceId, String qid, boolean admin, String corName, int icon) {
        synchronized (store) {
            Store.Watch w = store.watch(deviceId);
            if (w == null) {
                throw new IllegalArgumentException("no watch " + deviceId);
            }
            Store.Binding b = new Store.Binding();
            b.admin = admin;
            b.corName = corName == null ? "" : corName;
            b.icon = icon;
            b.updateTime = store.tick();
            w.members.put(qid, b);
            Map<String, Long> removed = store.removed.get(qid);
            if (removed != null) {
                removed.remove(deviceId);
            }
        }
    }

    void unbind(String deviceId, String qid) {
        synchronized (store) {
            store.watch(deviceId).members.remove(qid);
            store.markRemoved(qid, deviceId);
        }
    }

    void setField(String deviceId, String key, Object value) {
        synchronized (store) {
            Store.Watch w = store.watch(deviceId);
            w.fields.put(key, value == null ? "" : String.valueOf(value));
            w.updateTime = store.tick();
        }
    }

    void addTrackPoint(String deviceId, double lat, double lng, Map<String, ?> extra) {
        List<String> members;
        JSONObject push;
        synchronized (store) {
            Store.Watch w = store.watch(deviceId);
            Map<String, String> point = Store.strings(extra);
            point.put("lat", String.valueOf(lat));
            point.put("lng", String.valueOf(lng));
            long time = System.currentTimeMillis();
            if (point.containsKey("time")) {
                time = parseTime(point.get("time"));
            } else {
                point.put("time", formatTime(time));
            }
            point.put("_t", String.valueOf(time));
            w.track.add(point);
            if (w.realtimeUntil < System.currentTimeMillis()) {
                return;
            }
            members = new ArrayList<String>(w.members.keySet());
            push = new JSONObject();
            for (Map.Entry<String, String> e : point.entrySet()) {
                if (!e.getKey().startsWith("_")) {
                    LocalServer.put(push, e.getKey(), value(e.getKey(), e.getValue()));
                }
            }
            LocalServer.put(push, "msg_type", 300);
            LocalServer.put(push, "device_id", deviceId);
            LocalServer.put(push, "report_time", time / 1000);
        }
        for (String qid : members) {
            enqueue(qid, push.toString());
        }
    }

    int watchMessage(String deviceId, int msgType, Map<String, ?> fields) {
        List<String> members;
        synchronized (store) {
            members = new ArrayList<String>(store.watch(deviceId).members.keySet());
        }
        JSONObject payload = new JSONObject(Store.strings(fields));
        int id = store.newMsgId();
        LocalServer.put(payload, "user_msg_id", id);
        LocalServer.put(payload, "device_id", deviceId);
        LocalServer.put(payload, "msg_type", msgType);
        if (!payload.has("time")) {
            LocalServer.put(payload, "time", formatTime(System.currentTimeMillis()));
        }
        // the watch's own message carries no sender qid (IMItemGroupView.isSelfMessageType)
        for (String qid : members) {
            deliver(qid, deviceId, id, payload);
        }
        return id;
    }

    int watchVoice(String deviceId, byte[] amr, int seconds) {
        String key = "voice_" + store.tick();
        synchronized (store) {
            store.blobs.put("voice:" + key, amr);
        }
        Map<String, Object> fields = new LinkedHashMap<String, Object>();
        fields.put("voice_key", key);
        fields.put("voice_length", seconds);
        return watchMessage(deviceId, 28, fields);
    }

    int pushMessage(String qid, String json) {
        int id = 0;
        String deviceId = null;
        String payload = json;
        try {
            JSONObject o = new JSONObject(json);
            if (!o.has("user_msg_id")) {
                LocalServer.put(o, "user_msg_id", store.newMsgId());
            }
            id = o.optInt("user_msg_id");
            deviceId = o.optString("device_id", null);
            int type = o.optInt("msg_type", -1);
            if (type == 300 || type == 200) {
                deviceId = null;
            }
            payload = o.toString();
        } catch (Exception e) {
            // not JSON (the k=v,k=v form): pushed as it is
        }
        if (deviceId != null) {
            deliver(qid, deviceId, id, payload);
        } else {
            enqueue(qid, payload);
        }
        return id;
    }

    List<Map<String, String>> commands(String deviceId) {
        return store.list("command", deviceId);
    }

    void setOfferedVersion(String version, String desc, int force, byte[] apk) {
        offeredVersion = version;
        offeredDesc = desc == null ? "" : desc;
        offeredForce = force;
        synchronized (store) {
            store.blobs.put("apk", apk == null ? new byte[0] : apk);
        }
    }

    // ------------------------------------------------------------------ push

    private void deliver(String qid, String deviceId, int id, Object payload) {
        Store.Msg m = new Store.Msg();
        m.id = id;
        m.deviceId = deviceId;
        m.payload = payload.toString();
        synchronized (store) {
            List<Store.Msg> list = store.messages.get(qid);
            if (list == null) {
                list = new ArrayList<Store.Msg>();
                store.messages.put(qid, list);
            }
            list.add(m);
        }
        enqueue(qid, m.payload);
    }

    private void enqueue(String qid, String payload) {
        synchronized (store) {
            LinkedList<String> q = store.pushQueues.get(qid);
            if (q == null) {
                q = new LinkedList<String>();
                store.pushQueues.put(qid, q);
            }
            q.add(payload);
            store.notifyAll();
        }
    }

    void wakeAll() {
        synchronized (store) {
            store.notifyAll();
        }
    }

    /** GET /push?source=<qid>@watch: the queued payloads, waiting a while when there are none. */
    LocalServer.Reply poll(String source) throws InterruptedException {
        String qid = source == null ? "" : source.replaceFirst("@.*$", "");
        JSONArray out = new JSONArray();
        long until = System.currentTimeMillis() + server.pushHoldMillis;
        synchronized (store) {
            LinkedList<String> q;
            while (((q = store.pushQueues.get(qid)) == null || q.isEmpty())
                    && System.currentTimeMillis() < until) {
                store.wait(Math.max(1, Math.min(1000, until - System.currentTimeMillis())));
            }
            if (q != null) {
                while (!q.isEmpty()) {
                    out.put(q.removeFirst());
                }
            }
        }
        return LocalServer.Reply.json(out);
    }

    // ------------------------------------------------------------------ requests

    LocalServer.Reply handle(LocalServer.Req req) throws Exception {
        String path = req.path.replaceFirst("^/+", "");
        if (path.equals("app/update")) {
            return update(req);
        }
        if (path.equals("apk")) {
            return LocalServer.Reply.bytes(store.blobs.get("apk"));
        }
        if (path.startsWith("files/")) {
            byte[] data;
            synchronized (store) {
                data = store.blobs.get(path);
            }
            return data == null ? null : LocalServer.Reply.bytes(data);
        }
        String token = req.param("token");
        Store.Account acc;
        synchronized (store) {
            acc = token == null ? null : store.byToken.get(token);
        }
        if (acc == null) {
            return LocalServer.Reply.json(LocalServer.fail(1));
        }
        String p = req.param("p");
        Map<String, String> params = new LinkedHashMap<String, String>();
        String key = null;
        if (p != null && p.length() > 0) {
            for (String candidate : keys(acc, token)) {
                String plain = LocalServer.decryptHex(p, candidate);
                if (plain != null && (plain.contains("=") || path.equals("fetch_record_v2"))) {
                    key = candidate;
                    if (path.equals("fetch_record_v2") && !plain.contains("=")) {
                        params.put("record_key", plain);
                    } else {
                        LocalServer.parseQuery(plain, params);
                    }
                    break;
                }
            }
            if (key == null) {
                return LocalServer.Reply.json(LocalServer.fail(1));
            }
        } else {
            key = acc.lastKey != null ? acc.lastKey : LocalServer.md5Hex(token + acc.qid);
        }
        if (path.equals("voice/fetch") || path.equals("fetch_record_v2")) {
            // the file is opened with the session key (CryptoUtil.getKey), which the link itself
            // may not have been made with (VoiceLoader.signUrl)
            return fetchFile(path, params, acc.lastKey != null ? acc.lastKey : key);
        }
        synchronized (store) {
            acc.lastKey = key;
        }
        byte[] file = req.file;
        if (file != null && (path.equals("voice/send") || path.equals("icon_upload"))) {
            file = LocalServer.aes(Cipher.DECRYPT_MODE, key, file);
        }
        JSONObject out = dispatch(path, acc, params, file);
        return LocalServer.Reply.text(LocalServer.encryptHex(out.toString(), key));
    }

    /** The keys a request of this account may use: MD5 hex of a token of it followed by its qid. */
    private List<String> keys(Store.Account acc, String token) {
        List<String> keys = new ArrayList<String>();
        synchronized (store) {
            keys.add(LocalServer.md5Hex(token + acc.qid));
            if (acc.lastKey != null) {
                keys.add(acc.lastKey);
            }
            for (String t : acc.tokens) {
                keys.add(LocalServer.md5Hex(t + acc.qid));
                keys.add(LocalServer.md5Hex(token + t));
            }
        }
        return keys;
    }

    private LocalServer.Reply update(LocalServer.Req req) {
        JSONObject o = LocalServer.ok();
        String offered = offeredVersion;
        if (offered == null) {
            LocalServer.put(o, "version", req.param("version") == null ? "" : req.param("version"));
        } else {
            byte[] apk = store.blobs.get("apk");
            LocalServer.put(o, "version", offered);
            LocalServer.put(o, "desc", offeredDesc);
            LocalServer.put(o, "size", apk == null ? 0 : apk.length);
            LocalServer.put(o, "url", server.url() + "/apk");
            LocalServer.put(o, "force", offeredForce);
        }
        return LocalServer.Reply.json(o);
    }

    /** Voice and recording files, sealed with the session key (VoiceDownloadTask opens them). */
    private LocalServer.Reply fetchFile(String path, Map<String, String> params, String key) {
        String name = path.equals("voice/fetch") ? "voice:" + params.get("voice_key")
                : "record:" + params.get("record_key");
        byte[] data;
        synchronized (store) {
            data = store.blobs.get(name);
        }
        if (data == null) {
            return LocalServer.Reply.json(LocalServer.fail(2));
        }
        return LocalServer.Reply.bytes(LocalServer.aes(Cipher.ENCRYPT_MODE, key, data));
    }

    private JSONObject dispatch(String path, Store.Account acc, Map<String, String> params, byte[] file)
            throws Exception {
        for (String k : SYSTEM_PARAMS) {
            params.remove(k);
        }
        String deviceId = params.get("device_id");
        Store.Watch w;
        synchronized (store) {
            w = store.watch(deviceId);
            if (deviceId != null && !path.startsWith("friendrequest/") && (w == null || !w.members.containsKey(acc.qid))) {
                // 3: the device id is not (or no longer) one of this account's (ErrorHelper)
                return LocalServer.fail(3);
            }
        }
        if (path.equals("device/list")) {
            return deviceList(acc, params.get("update_time"));
        }
        if (path.equals("device/query")) {
            return entry(LocalServer.ok(), w, acc.qid);
        }
        if (path.equals("device/info")) {
            // the statistics answer (ResponseData): success is errcode 100; cal_percent is the
            // share of the other watches whose day_cal is below this watch's
            JSONObject out = entry(LocalServer.ok(), w, acc.qid);
            LocalServer.put(out, "errcode", 100);
            int others = 0;
            int below = 0;
            synchronized (store) {
                double mine = toDouble(w.fields.get("day_cal"));
                for (Store.Watch o : store.watches.values()) {
                    if (o != w) {
                        others++;
                        below += toDouble(o.fields.get("day_cal")) < mine ? 1 : 0;
                    }
                }
            }
            return LocalServer.put(out, "cal_percent", others == 0 ? 0.0 : (double) below / others);
        }
        if (path.equals("device/modify") || path.equals("device/config")) {
            synchronized (store) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getKey().equals("device_id")) {
                        continue;
                    }
                    if (BINDING_FIELDS.contains(e.getKey())) {
                        Store.Binding b = w.members.get(acc.qid);
                        if (e.getKey().equals("cor_name")) b.corName = e.getValue();
                        if (e.getKey().equals("icon")) b.icon = toInt(e.getValue());
                        b.updateTime = store.tick();
                    } else {
                        w.fields.put(e.getKey(), e.getValue());
                    }
                }
                w.updateTime = store.tick();
            }
            JSONObject out = entry(LocalServer.ok(), w, acc.qid);
            if (path.equals("device/config")) {
                settingTaken(w, params);
            }
            // a config goes on to the watch: errcode 100 is "accepted", as DeviceRingSettingActivity reads it
            return path.equals("device/config") ? LocalServer.put(out, "errcode", 100) : out;
        }
        if (path.equals("push_id")) {
            synchronized (store) {
                if ("set".equals(params.get("action"))) {
                    acc.pushIds.add(params.get("type") + ":" + params.get("id"));
                } else {
                    acc.pushIds.remove(params.get("type") + ":" + params.get("id"));
                }
            }
            return LocalServer.ok();
        }
        if (path.equals("account/extra")) {
            synchronized (store) {
                acc.extra = params.containsKey("extra") ? params.get("extra") : acc.extra;
            }
            return LocalServer.put(LocalServer.ok(), "extra", acc.extra);
        }
        if (path.equals("account/logout")) {
            synchronized (store) {
                for (String t : acc.tokens) {
                    store.byToken.remove(t);
                }
                acc.tokens.clear();
                acc.lastKey = null;
            }
            return LocalServer.ok();
        }
        if (path.equals("account/updatenick")) {
            synchronized (store) {
                acc.nickname = params.get("nickname");
            }
            return LocalServer.ok();
        }
        if (path.equals("trace/realtime")) {
            synchronized (store) {
                w.realtimeUntil = System.currentTimeMillis() + 3 * 60 * 1000L;
            }
            return command(w, path, params);
        }
        if (path.equals("loc_submit")) {
            // the phone reports a watch linked to it over Bluetooth: the phone's fix becomes the
            // watch's position, with the battery (br) and steps the phone read from the watch
            Map<String, Object> point = new LinkedHashMap<String, Object>();
            point.put("b_r", params.get("br"));
            point.put("step", params.get("step"));
            point.put("rad", params.get("rad"));
            addTrackPoint(deviceId, toDouble(params.get("lat")), toDouble(params.get("lng")), point);
            return generic(path, acc, params);
        }
        if (path.equals("trace/pull") || path.equals("trace/history")) {
            return trace(w, params);
        }
        if (path.equals("message/new")) {
            return newMessages(acc, params);
        }
        if (path.equals("message/delete")) {
            synchronized (store) {
                List<Store.Msg> list = store.messages.get(acc.qid);
                if (list != null) {
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (String.valueOf(list.get(i).id).equals(params.get("msgid"))) {
                            list.remove(i);
                        }
                    }
                }
            }
            return LocalServer.ok();
        }
        if (path.equals("voice/send")) {
            return sendVoice(acc, w, params, file);
        }
        if (path.equals("simcard/balance")) {
            // asks the watch (a command) and answers the balance it last reported, as
            // setWatchField seeds it: pn_type, account_balance, balance_time (seconds); success
            // of this service is errcode 100
            JSONObject out = command(w, path, params);
            LocalServer.put(out, "errcode", 100);
            synchronized (store) {
                LocalServer.put(out, "pn_type", toInt(w.fields.get("pn_type")));
                LocalServer.put(out, "account_balance", toDouble(w.fields.get("account_balance")));
                LocalServer.put(out, "time", toLong(w.fields.get("balance_time")));
            }
            return out;
        }
        if (path.equals("device/score")) {
            // the watch's points (setWatchField total_score, total_percent), its score entries
            // (records "score" of the device) and the gifts on offer (records "goods", scope "")
            JSONObject out = LocalServer.ok();
            synchronized (store) {
                LocalServer.put(out, "total_score", toInt(w.fields.get("total_score")));
                LocalServer.put(out, "total_percent", w.fields.containsKey("total_percent") ? w.fields.get("total_percent") : "0");
            }
            LocalServer.put(out, "score_list", LocalServer.array(records("score", deviceId)));
            return LocalServer.put(out, "goods_list", LocalServer.array(records("goods", "")));
        }
        if (path.equals("trade/buy")) {
            return tradeBuy(acc, w, params);
        }
        if ((path.equals("doctor/sendVC") || path.equals("doctor/verifyBind")) && deviceId == null) {
            return doctorByPhone(acc, path, params);
        }
        if ((path.equals("insurance/sendVC") || path.equals("insurance/verifyBind")) && deviceId != null) {
            return insuranceByKidId(path, deviceId, params);
        }
        if (path.startsWith("command/") || path.equals("s_device_buzzer")) {
            JSONObject out = command(w, path, params);
            if (path.equals("command/emoticon") || path.equals("command/wordemoticon")) {
                relay(acc, w, path.equals("command/emoticon") ? 27 : 29, params, out.optInt("msg_id"));
            }
            if (path.equals("command/restart")) {
                // RebootResponseCallback takes errcode 100 as the watch accepted the restart
                LocalServer.put(out, "errcode", 100);
            }
            return out;
        }
        if (path.equals("add_device") || path.equals("add_device_v2")) {
            return addDevice(acc, params);
        }
        if (path.equals("follow/confirm")) {
            return followConfirm(acc, w, params);
        }
        if (path.equals("admin/transfer")) {
            synchronized (store) {
                Store.Binding target = w.members.get(params.get("qid"));
                if (target == null) {
                    return LocalServer.fail(2);
                }
                for (Store.Binding b : w.members.values()) {
                    b.admin = false;
                    b.updateTime = store.tick();
                }
                target.admin = true;
            }
            Map<String, Object> f = new LinkedHashMap<String, Object>();
            f.put("qid", params.get("qid"));
            deviceEvent(params.get("qid"), w, 19, f);
            return LocalServer.ok();
        }
        if (path.equals("admin/unbind") || path.equals("member/unfollow")) {
            List<String> others = new ArrayList<String>();
            synchronized (store) {
                boolean all = path.equals("admin/unbind");
                for (String qid : new ArrayList<String>(w.members.keySet())) {
                    if (all || qid.equals(acc.qid)) {
                        w.members.remove(qid);
                        store.markRemoved(qid, w.id);
                        if (!qid.equals(acc.qid)) {
                            others.add(qid);
                        }
                    }
                }
            }
            for (String qid : others) {
                deviceEvent(qid, w, 11, new LinkedHashMap<String, Object>());
            }
            return LocalServer.ok();
        }
        if (path.equals("simcard/change")) {
            Store.Watch byQr = store.watchByQr(params.get("qr"));
            if (byQr == null || !byQr.members.containsKey(acc.qid)) {
                return LocalServer.fail(19);
            }
            setField(byQr.id, "pn", params.get("pn"));
            return LocalServer.ok();
        }
        if (path.equals("friendrequest/kidinfo")) {
            Store.Watch kid = store.watchByQr(params.get("qr"));
            if (kid == null) {
                return LocalServer.fail(19);
            }
            JSONObject out = LocalServer.ok();
            synchronized (store) {
                LocalServer.put(out, "kid_name", kid.fields.containsKey("name") ? kid.fields.get("name") : "");
                LocalServer.put(out, "phone_number", kid.fields.containsKey("pn") ? kid.fields.get("pn") : "");
                LocalServer.put(out, "kid_gender", toInt(kid.fields.get("gender")));
            }
            return out;
        }
        if (path.startsWith("member/") || path.startsWith("follow/") || path.startsWith("friendrequest/")) {
            return members(acc, w, path, params);
        }
        if (path.startsWith("flower/")) {
            synchronized (store) {
                if (path.equals("flower/increase")) {
                    w.fields.put("rf_count", String.valueOf(toInt(w.fields.get("rf_count")) + toInt(params.get("count"))));
                } else if (path.equals("flower/set")) {
                    w.fields.put("wish_rf", params.get("rf_count"));
                    w.fields.put("wish_text", params.get("wish_text"));
                } else {
                    w.fields.put("rf_count", String.valueOf(Math.max(0, toInt(w.fields.get("rf_count")) - toInt(w.fields.get("wish_rf")))));
                    w.fields.put("wish_text", "");
                }
                w.updateTime = store.tick();
            }
            return entry(LocalServer.ok(), w, acc.qid);
        }
        if (path.equals("alarm/update") || path.equals("silence/add") || path.equals("silence/modify")) {
            // these replies carry the whole list: AlarmClockActivity.onAlarmListSynced shows it,
            // SilentTimeEditActivity caches it for the list screen
            JSONObject out = generic(path, acc, params);
            String entity = path.substring(0, path.indexOf('/'));
            if (out.optInt("retcode", 1) == 0) {
                LocalServer.put(out, LIST_KEYS.get(entity), generic(entity + "/query", acc, params).opt(LIST_KEYS.get(entity)));
            }
            return out;
        }
        if (path.equals("q_step_log")) {
            return LocalServer.put(LocalServer.ok(), "step_log", LocalServer.array(records("step_log", deviceId)));
        }
        if (path.equals("charge/products")) {
            JSONObject out = LocalServer.ok();
            LocalServer.put(out, "errcode", 100);
            return LocalServer.put(out, "products", LocalServer.array(records("charge_products", "")));
        }
        if (path.equals("charge/order")) {
            return chargeOrder(acc, params);
        }
        if (path.equals("topic/mine")) {
            // the poster's community page: nickname, and the topics with their reply counts
            JSONArray topics = new JSONArray();
            synchronized (store) {
                for (Map<String, String> t : store.records("topic", deviceId != null ? deviceId : acc.qid)) {
                    JSONObject o = new JSONObject();
                    LocalServer.put(o, "title", t.get("title"));
                    LocalServer.put(o, "count", store.records("topic_reply", t.get("id")).size());
                    LocalServer.put(o, "url", server.url() + "/topic/" + t.get("id"));
                    topics.put(o);
                }
            }
            JSONObject out = LocalServer.put(LocalServer.ok(), "name", acc.nickname);
            if (acc.head != null) {
                LocalServer.put(out, "head", acc.head);
            }
            return LocalServer.put(out, "topic", topics);
        }
        if (path.equals("topic/reply")) {
            // a reply belongs to the topic named by "id": kept as records of "topic_reply" under it
            synchronized (store) {
                if (store.find("topic", deviceId != null ? deviceId : acc.qid, "id", params.get("id")) == null) {
                    return LocalServer.fail(2);
                }
            }
            Map<String, String> r = new LinkedHashMap<String, String>(params);
            r.put("qid", acc.qid);
            r.put("create_time", formatTime(System.currentTimeMillis()));
            return LocalServer.put(LocalServer.ok(), "id", store.add("topic_reply", params.get("id"), r));
        }
        if (path.equals("icon_upload") || path.equals("image/upload") || path.equals("account/updateheadimage")) {
            String name = "files/" + store.randomText(16);
            synchronized (store) {
                store.blobs.put(name, file == null ? new byte[0] : file);
            }
            String url = server.url() + "/" + name;
            if (path.equals("icon_upload") && w != null) {
                setField(w.id, "icon_url", url);
            }
            if (path.equals("account/updateheadimage")) {
                synchronized (store) {
                    acc.head = url;
                }
            }
            JSONObject out = LocalServer.ok();
            LocalServer.put(out, "url", url);
            return LocalServer.put(out, "icon_url", url);
        }
        return generic(path, acc, params);
    }

    // ------------------------------------------------------------------ devices

    private JSONObject deviceList(Store.Account acc, String since) {
        long after = 0;
        try {
            after = Long.parseLong(since);
        } catch (Exception e) {
        }
        JSONArray list = new JSONArray();
        synchronized (store) {
            for (Store.Watch w : store.watches.values()) {
                Store.Binding b = w.members.get(acc.qid);
                if (b != null && Math.max(w.updateTime, b.updateTime) > after) {
                    list.put(entry(new JSONObject(), w, acc.qid));
                }
            }
            Map<String, Long> removed = store.removed.get(acc.qid);
            if (removed != null && after > 0) {
                for (Map.Entry<String, Long> e : removed.entrySet()) {
                    if (e.getValue() > after) {
                        JSONObject o = new JSONObject();
                        LocalServer.put(o, "id", e.getKey());
                        LocalServer.put(o, "is_deleted", 1);
                        LocalServer.put(o, "update_time", e.getValue());
                        list.put(o);
                    }
                }
            }
        }
        return LocalServer.put(LocalServer.ok(), "device_list", list);
    }

    /** The DeviceEvent fields of a watch as this account sees it. */
    private JSONObject entry(JSONObject o, Store.Watch w, String qid) {
        synchronized (store) {
            for (Map.Entry<String, String> e : w.fields.entrySet()) {
                Object v = value(e.getKey(), e.getValue());
                if (v != null) {
                    LocalServer.put(o, e.getKey(), v);
                }
            }
            // a watch without a picture has an empty icon_url (the app reads it as a string)
            if (!o.has("icon_url")) {
                LocalServer.put(o, "icon_url", "");
            }
            Store.Binding b = w.members.get(qid);
            LocalServer.put(o, "id", w.id);
            LocalServer.put(o, "qr", w.qr);
            LocalServer.put(o, "is_admin", b != null && b.admin ? "1" : "0");
            LocalServer.put(o, "cor_name", b == null ? "" : b.corName);
            LocalServer.put(o, "icon", b == null ? 0 : b.icon);
            LocalServer.put(o, "is_deleted", 0);
            LocalServer.put(o, "update_time", Math.max(w.updateTime, b == null ? 0 : b.updateTime));
        }
        return o;
    }

    private JSONObject trace(Store.Watch w, Map<String, String> params) {
        long from;
        long to;
        if (params.containsKey("date")) {
            from = parseTime(params.get("date").replaceFirst("(\\d{4})(\\d{2})(\\d{2})", "$1-$2-$3") + " 00:00:00");
            to = from + 24L * 3600 * 1000 - 1;
        } else {
            from = toLong(params.get("st")) * 1000;
            to = toLong(params.get("et")) * 1000 + 999;
        }
        JSONArray trace = new JSONArray();
        long last = 0;
        double dist = 0;
        synchronized (store) {
            for (Map<String, String> point : w.track) {
                long t = toLong(point.get("_t"));
                if (t < from || t > to) {
                    continue;
                }
                JSONObject o = new JSONObject();
                for (Map.Entry<String, String> e : point.entrySet()) {
                    Object v = e.getKey().startsWith("_") ? null : value(e.getKey(), e.getValue());
                    if (v != null) {
                        LocalServer.put(o, e.getKey(), v);
                    }
                }
                trace.put(o);
                last = Math.max(last, t);
                try {
                    dist = Math.max(dist, Double.parseDouble(point.get("dist")));
                } catch (Exception e) {
                }
            }
        }
        JSONObject out = LocalServer.ok();
        // the app takes a track answer as successful only with errcode 100 (TrackView, HistoryTrackFragment)
        LocalServer.put(out, "errcode", 100);
        LocalServer.put(out, "trace", trace);
        // m_t: the watch's indoor locating interval (minutes) in the locating frequency the app
        // set (/device/modify tick_freq: 0 high, 1 mid); the two intervals are the stand-in's own
        LocalServer.put(out, "m_t", "1".equals(w.fields.get("tick_freq")) ? 30 : 10);
        LocalServer.put(out, "total_dist", (int) dist);
        if (last > 0) {
            LocalServer.put(out, "fixed_time", String.valueOf(last / 1000));
        }
        return out;
    }

    private JSONObject newMessages(Store.Account acc, Map<String, String> params) {
        long after = toLong(params.get("last_msgid"));
        int max = params.containsKey("max_len") ? toInt(params.get("max_len")) : 200;
        JSONObject byDevice = new JSONObject();
        int n = 0;
        synchronized (store) {
            List<Store.Msg> list = store.messages.get(acc.qid);
            if (list != null) {
                for (Store.Msg m : list) {
                    if (m.id > after && n < max) {
                        JSONArray a = byDevice.optJSONArray(m.deviceId);
                        if (a == null) {
                            a = new JSONArray();
                            LocalServer.put(byDevice, m.deviceId, a);
                        }
                        a.put(m.payload);
                        n++;
                    }
                }
            }
        }
        JSONObject out = LocalServer.ok();
        if (n > 0) {
            LocalServer.put(out, "message_list", byDevice);
        }
        return out;
    }

    private JSONObject sendVoice(Store.Account acc, Store.Watch w, Map<String, String> params, byte[] voice) {
        if (voice == null) {
            return LocalServer.fail(2);
        }
        String key = "voice_" + store.tick();
        int id = store.newMsgId();
        synchronized (store) {
            store.blobs.put("voice:" + key, voice);
        }
        Map<String, String> sent = new LinkedHashMap<String, String>();
        sent.put("voice_key", key);
        sent.put("voice_length", params.get("voice_length"));
        sent.put("qid", acc.qid);
        sent.put("user_msg_id", String.valueOf(id));
        store.add("watch_inbox", w.id, sent);
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("voice_key", key);
        fields.put("voice_length", params.get("voice_length"));
        relay(acc, w, 28, fields, id);
        JSONObject out = LocalServer.ok();
        LocalServer.put(out, "voice_key", key);
        LocalServer.put(out, "voice_length", toInt(params.get("voice_length")));
        return LocalServer.put(out, "user_msg_id", id);
    }

    /** A chat message a phone sent to the watch, shown to the other accounts of the watch. */
    private void relay(Store.Account acc, Store.Watch w, int msgType, Map<String, String> fields, int id) {
        List<String> others = new ArrayList<String>();
        JSONObject payload = new JSONObject();
        synchronized (store) {
            for (Map.Entry<String, String> e : fields.entrySet()) {
                if (!e.getKey().equals("device_id")) {
                    LocalServer.put(payload, e.getKey(), e.getValue());
                }
            }
            Store.Binding b = w.members.get(acc.qid);
            LocalServer.put(payload, "user_msg_id", id);
            LocalServer.put(payload, "device_id", w.id);
            LocalServer.put(payload, "msg_type", msgType);
            LocalServer.put(payload, "qid", acc.qid);
            LocalServer.put(payload, "action_qid", acc.qid);
            LocalServer.put(payload, "cor_name", b == null ? "" : b.corName);
            LocalServer.put(payload, "icon", b == null ? 0 : b.icon);
            LocalServer.put(payload, "time", formatTime(System.currentTimeMillis()));
            for (String qid : w.members.keySet()) {
                if (!qid.equals(acc.qid)) {
                    others.add(qid);
                }
            }
        }
        for (String qid : others) {
            deliver(qid, w.id, id, payload);
        }
    }

    /**
     * The watch takes a ring (action 127: ring_type, ring_volume) or mute (128: mute_type) change
     * and, a moment after the phone's request, tells every phone bound to it (msg_type 12, read by
     * PushService.handleDeviceSetting).
     */
    private void settingTaken(Store.Watch w, Map<String, String> params) {
        boolean mute = params.containsKey("mute_type");
        if (!mute && !params.containsKey("ring_type") && !params.containsKey("ring_volume")) {
            return;
        }
        final JSONObject push = new JSONObject();
        final List<String> members;
        synchronized (store) {
            LocalServer.put(push, "msg_type", 12);
            LocalServer.put(push, "device_id", w.id);
            LocalServer.put(push, "action", mute ? 128 : 127);
            LocalServer.put(push, "mute_type", toInt(w.fields.get("mute_type")));
            LocalServer.put(push, "ring_type", toInt(w.fields.get("ring_type")));
            LocalServer.put(push, "ring_volume", toInt(w.fields.get("ring_volume")));
            members = new ArrayList<String>(w.members.keySet());
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
                for (String qid : members) {
                    enqueue(qid, push.toString());
                }
            }
        }).start();
    }

    /** A command for the watch: recorded (LocalServer.commands) and answered with its sequence. */
    private JSONObject command(Store.Watch w, String path, Map<String, String> params) {
        int seq;
        synchronized (store) {
            seq = ++w.cmdSeq;
        }
        int msgId = store.newMsgId();
        Map<String, String> cmd = new LinkedHashMap<String, String>(params);
        cmd.put("path", path);
        cmd.put("cmd_seq", String.valueOf(seq));
        cmd.put("msg_id", String.valueOf(msgId));
        store.add("command", w.id, cmd);
        JSONObject out = LocalServer.ok();
        LocalServer.put(out, "cmd_seq", seq);
        return LocalServer.put(out, "msg_id", msgId);
    }

    /** A device event push (PushService.broadcastDeviceEvent: 8 added, 9 request, 11 deleted ...). */
    private void deviceEvent(String qid, Store.Watch w, int msgType, Map<String, Object> fields) {
        JSONObject payload = new JSONObject(fields);
        int id = store.newMsgId();
        LocalServer.put(payload, "user_msg_id", id);
        LocalServer.put(payload, "msg_type", msgType);
        LocalServer.put(payload, "device_id", w.id);
        LocalServer.put(payload, "qr", w.qr);
        if (!payload.has("qid")) {
            LocalServer.put(payload, "qid", qid);
        }
        LocalServer.put(payload, "time", formatTime(System.currentTimeMillis()));
        deliver(qid, w.id, id, payload);
    }

    // ------------------------------------------------------------------ binding a watch

    /**
     * /add_device action query: device_state 1 no admin yet, 2 has an admin (follow request), 3 no
     * such qr code, 5 already bound to this account. /add_device_v2 action add: without an admin
     * the watch gets a verify code (LocalServer.verifyCode(qr)); with one, the admins get a follow
     * request (push 9). /add_device action verify: the code binds the account as admin (push 8).
     */
    private JSONObject addDevice(Store.Account acc, Map<String, String> params) {
        String action = params.get("action");
        String qr = params.get("qr");
        Store.Watch w = store.watchByQr(qr);
        JSONObject out = LocalServer.ok();
        if ("query".equals(action)) {
            int state;
            synchronized (store) {
                if (w == null) {
                    state = 3;
                } else if (w.members.containsKey(acc.qid)) {
                    state = 5;
                } else {
                    state = admin(w) == null ? 1 : 2;
                }
            }
            LocalServer.put(out, "device_state", state);
            LocalServer.put(out, "flag", w == null ? 0 : toInt(w.fields.get("flag")));
            LocalServer.put(out, "pn", w == null || w.fields.get("pn") == null ? "" : w.fields.get("pn"));
            return LocalServer.put(out, "device_type", w == null ? 0 : toInt(w.fields.get("device_type")));
        }
        if (w == null) {
            return LocalServer.fail(19);
        }
        if ("add".equals(action)) {
            String adminQid;
            Map<String, String> pending = new LinkedHashMap<String, String>();
            pending.put("qid", acc.qid);
            pending.put("cor_name", params.get("attr"));
            pending.put("icon", params.get("icon"));
            pending.put("phone_number", params.get("pn"));
            synchronized (store) {
                adminQid = admin(w);
                store.remove("follow_request", w.id, "qid", acc.qid);
                store.add("follow_request", w.id, pending);
                if (adminQid == null) {
                    store.codes.put(qr, store.randomDigits(4));
                }
            }
            if (adminQid == null) {
                LocalServer.put(out, "proc_state", 0);
                return LocalServer.put(out, "admin_pn", "");
            }
            Map<String, Object> f = new LinkedHashMap<String, Object>();
            f.put("request", acc.qid);
            f.put("pn", params.get("pn"));
            f.put("attr", params.get("attr"));
            deviceEvent(adminQid, w, 9, f);
            Store.Account admin = store.account(adminQid);
            LocalServer.put(out, "proc_state", 1);
            return LocalServer.put(out, "admin_pn", admin == null ? "" : admin.name);
        }
        if ("verify".equals(action)) {
            Map<String, String> pending;
            synchronized (store) {
                // the link the code makes (DeviceLinkMessage): 1 binds the admin, 2 a follower
                int linkType = admin(w) == null ? 1 : 2;
                String code = store.codes.get(qr);
                if (code == null || !code.equals(params.get("vn"))) {
                    return LocalServer.put(LocalServer.fail(12), "link_type", linkType);
                }
                store.codes.remove(qr);
                pending = store.find("follow_request", w.id, "qid", acc.qid);
                store.remove("follow_request", w.id, "qid", acc.qid);
            }
            bind(w.id, acc.qid, true, pending == null ? "" : pending.get("cor_name"),
                    pending == null ? 0 : toInt(pending.get("icon")));
            added(acc.qid, w, true);
            LocalServer.put(out, "device_id", w.id);
            return LocalServer.put(out, "link_type", 1);
        }
        return LocalServer.fail(2);
    }

    private JSONObject followConfirm(Store.Account acc, Store.Watch w, Map<String, String> params) {
        String qid = params.get("qid");
        Map<String, String> pending;
        synchronized (store) {
            Store.Binding me = w.members.get(acc.qid);
            if (me == null || !me.admin) {
                return LocalServer.fail(2);
            }
            pending = store.find("follow_request", w.id, "qid", qid);
            if (pending == null) {
                return LocalServer.fail(2);
            }
            store.remove("follow_request", w.id, "qid", qid);
        }
        String name = params.containsKey("name") ? params.get("name") : pending.get("cor_name");
        bind(w.id, qid, false, name, toInt(pending.get("icon")));
        added(qid, w, false);
        return LocalServer.ok();
    }

    private void added(String qid, Store.Watch w, boolean admin) {
        Map<String, Object> f = new LinkedHashMap<String, Object>();
        f.put("is_admin", admin ? 1 : 0);
        f.put("is_active", 1);
        deviceEvent(qid, w, 8, f);
        List<String> others;
        synchronized (store) {
            others = new ArrayList<String>(w.members.keySet());
        }
        Store.Account a = store.account(qid);
        for (String other : others) {
            if (!other.equals(qid)) {
                Map<String, Object> g = new LinkedHashMap<String, Object>();
                g.put("pn", a == null ? "" : a.name);
                deviceEvent(other, w, 10, g);
            }
        }
    }

    private String admin(Store.Watch w) {
        for (Map.Entry<String, Store.Binding> e : w.members.entrySet()) {
            if (e.getValue().admin) {
                return e.getKey();
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ family and contacts

    /**
     * /member/query answers contacts[] (the bound accounts as group 0, then the stored contacts),
     * follow_request[], invite_list[] (the numbers /member/add put in the family, group 0, whose
     * owner has not bound the watch), friend_request[], my_request[], max_limit (the watch's field,
     * else 50) and allow_into (1 while contacts and invites are fewer than max_limit).
     * /member/add, update and delete and /friendrequest/accept answer the same list after the change.
     */
    private JSONObject members(Store.Account acc, Store.Watch w, String path, Map<String, String> params) {
        if (path.equals("member/query")) {
            JSONArray contacts = new JSONArray();
            JSONArray follows = new JSONArray();
            JSONArray invites = new JSONArray();
            Set<String> boundNumbers = new HashSet<String>();
            int max;
            synchronized (store) {
                max = w.fields.containsKey("max_limit") ? toInt(w.fields.get("max_limit")) : 50;
                int idx = 1;
                for (Map.Entry<String, Store.Binding> e : w.members.entrySet()) {
                    Store.Account a = store.account(e.getKey());
                    boundNumbers.add(a == null ? "" : a.name);
                    JSONObject o = new JSONObject();
                    LocalServer.put(o, "id", idx);
                    LocalServer.put(o, "qid", e.getKey());
                    LocalServer.put(o, "device_id", w.id);
                    LocalServer.put(o, "icon", String.valueOf(e.getValue().icon));
                    LocalServer.put(o, "cor_name", e.getValue().corName);
                    LocalServer.put(o, "phone_number", a == null ? "" : a.name);
                    LocalServer.put(o, "idx", String.valueOf(idx++));
                    LocalServer.put(o, "group", 0);
                    LocalServer.put(o, "is_admin", e.getValue().admin ? 1 : 0);
                    LocalServer.put(o, "invite_state", 1);
                    contacts.put(o);
                }
                for (Map<String, String> r : store.records("member", w.id)) {
                    boolean invite = "0".equals(r.get("group"));
                    if (invite && boundNumbers.contains(r.get("phone_number"))) {
                        continue;
                    }
                    JSONObject o = new JSONObject();
                    for (Map.Entry<String, String> e : r.entrySet()) {
                        Object v = value(e.getKey(), e.getValue());
                        if (v != null) {
                            LocalServer.put(o, e.getKey(), v);
                        }
                    }
                    LocalServer.put(o, "idx", r.get("id"));
                    (invite ? invites : contacts).put(o);
                }
                for (Map<String, String> r : store.records("follow_request", w.id)) {
                    follows.put(new JSONObject(r));
                }
            }
            JSONObject out = LocalServer.ok();
            LocalServer.put(out, "contacts", contacts);
            LocalServer.put(out, "follow_request", follows);
            LocalServer.put(out, "invite_list", invites);
            LocalServer.put(out, "friend_request", LocalServer.array(records("friend_request", w.id)));
            LocalServer.put(out, "my_request", LocalServer.array(records("my_request", w.id)));
            LocalServer.put(out, "max_limit", max);
            return LocalServer.put(out, "allow_into", contacts.length() + invites.length() < max ? 1 : 0);
        }
        if (path.equals("member/add")) {
            Map<String, String> r = new LinkedHashMap<String, String>(params);
            r.remove("idx");
            r.remove("device_id");
            int id = store.add("member", w.id, r);
            // the app takes the new list from the answer, as from /member/query
            return LocalServer.put(members(acc, w, "member/query", params), "id", id);
        }
        synchronized (store) {
            if (path.equals("member/update")) {
                // a bound account (by qid) gets its relation name and icon; a stored contact is
                // found by its number (a rename sends idx 1), else by its idx (a changed number)
                Store.Binding b = params.get("qid") == null ? null : w.members.get(params.get("qid"));
                if (b != null) {
                    b.corName = params.containsKey("cor_name") ? params.get("cor_name") : b.corName;
                    b.icon = params.containsKey("icon") ? toInt(params.get("icon")) : b.icon;
                    b.updateTime = store.tick();
                    return members(acc, w, "member/query", params);
                }
                Map<String, String> r = store.find("member", w.id, "phone_number", params.get("phone_number"));
                if (r == null) {
                    r = store.find("member", w.id, "id", params.get("idx"));
                }
                if (r == null) {
                    return LocalServer.fail(2);
                }
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (!e.getKey().equals("idx") && !e.getKey().equals("device_id")) {
                        r.put(e.getKey(), e.getValue());
                    }
                }
                return members(acc, w, "member/query", params);
            }
            if (path.equals("member/delete")) {
                String phone = params.get("phone_number");
                if (!store.remove("member", w.id, "phone_number", phone)) {
                    return LocalServer.fail(2);
                }
                return members(acc, w, "member/query", params);
            }
            if (path.equals("member/top")) {
                List<Map<String, String>> list = store.records("member", w.id);
                Map<String, String> r = store.find("member", w.id, "phone_number", params.get("phone_number"));
                if (r != null) {
                    list.remove(r);
                    list.add(0, r);
                }
                return LocalServer.ok();
            }
            if (path.equals("follow/delete")) {
                store.remove("follow_request", w.id, "id", params.get("id"));
                return LocalServer.ok();
            }
            if (path.equals("friendrequest/accept") && w != null) {
                // the asking watch (by its number) becomes a watch contact, group 2
                Map<String, String> r = store.find("friend_request", w.id, "phone_number", params.get("phone_number"));
                if (r == null) {
                    return LocalServer.fail(2);
                }
                store.records("friend_request", w.id).remove(r);
                Map<String, String> contact = new LinkedHashMap<String, String>();
                contact.put("phone_number", r.get("phone_number"));
                contact.put("cor_name", r.get("cor_name"));
                contact.put("icon", r.get("icon"));
                contact.put("group", "2");
                store.add("member", w.id, contact);
                return members(acc, w, "member/query", params);
            }
            if (path.equals("friendrequest/delete") && w != null) {
                if (!store.remove("friend_request", w.id, "request_id", params.get("request_id"))
                        && !store.remove("my_request", w.id, "request_id", params.get("request_id"))) {
                    return LocalServer.fail(2);
                }
                return LocalServer.ok();
            }
        }
        return generic(path, acc, params);
    }

    // ------------------------------------------------------------------ points

    /**
     * A gift bought with the watch's points: refused (errcode 2) when the gift is not on offer or
     * costs more than total_score; else the cost is taken off and the trade kept for
     * /trade/history (trade_list).
     */
    private JSONObject tradeBuy(Store.Account acc, Store.Watch w, Map<String, String> params) {
        Map<String, String> goods = store.find("goods", "", "goods_code", params.get("goods_code"));
        if (goods == null) {
            return LocalServer.fail(2);
        }
        int cost = toInt(goods.get("cost"));
        synchronized (store) {
            int score = toInt(w.fields.get("total_score"));
            if (score < cost) {
                return LocalServer.fail(2);
            }
            w.fields.put("total_score", String.valueOf(score - cost));
        }
        Map<String, String> trade = new LinkedHashMap<String, String>(params);
        trade.put("qid", acc.qid);
        trade.put("goods_name", goods.get("goods_name"));
        trade.put("trade_cost", String.valueOf(cost));
        trade.put("state", "0");
        trade.put("trade_time", formatTime(System.currentTimeMillis()));
        int id = store.add("trade", w.id, trade);
        return LocalServer.put(LocalServer.ok(), "id", id);
    }

    /**
     * /doctor/sendVC and /doctor/verifyBind without a device: an account takes over the doctor
     * service opened for a watch with this parent_phone. sendVC answers 504 when no doctor record
     * has that phone, else gives a verify code (LocalServer.verifyCode("doctor:" + qid));
     * verifyBind answers 501 for a wrong code, else binds a copy of the record to the account
     * (its qid; /doctor/query then finds it) and answers its fields. Success is errcode 100.
     */
    private JSONObject doctorByPhone(Store.Account acc, String path, Map<String, String> params) {
        synchronized (store) {
            String phone = path.endsWith("/sendVC") ? params.get("parent_phone") : store.codes.get("doctor-phone:" + acc.qid);
            Map<String, String> found = null;
            String scope = null;
            Map<String, List<Map<String, String>>> byScope = store.entities.get("doctor");
            if (byScope != null && phone != null) {
                for (Map.Entry<String, List<Map<String, String>>> e : byScope.entrySet()) {
                    for (Map<String, String> r : e.getValue()) {
                        if (phone.equals(r.get("parent_phone"))) {
                            found = r;
                            scope = e.getKey();
                        }
                    }
                }
            }
            if (path.endsWith("/sendVC")) {
                if (found == null) {
                    return LocalServer.fail(504);
                }
                store.codes.put("doctor:" + acc.qid, store.randomDigits(6));
                store.codes.put("doctor-phone:" + acc.qid, phone);
                return LocalServer.put(LocalServer.ok(), "errcode", 100);
            }
            String code = store.codes.get("doctor:" + acc.qid);
            if (code == null || found == null || !code.equals(params.get("verify_code"))) {
                return LocalServer.fail(501);
            }
            store.codes.remove("doctor:" + acc.qid);
            store.codes.remove("doctor-phone:" + acc.qid);
            Map<String, String> bound = new LinkedHashMap<String, String>(found);
            bound.remove("id");
            bound.put("qid", acc.qid);
            store.add("doctor", scope, bound);
            JSONObject out = LocalServer.put(LocalServer.ok(), "errcode", 100);
            for (Map.Entry<String, String> e : bound.entrySet()) {
                LocalServer.put(out, e.getKey(), e.getValue());
            }
            return out;
        }
    }

    /**
     * /insurance/sendVC and /insurance/verifyBind: a watch takes over the insurance (of the ins_type
     * asked for, if any) opened for this kid_id on another watch. sendVC answers 502 when no such
     * record is found, else gives a verify code (LocalServer.verifyCode("insurance:" + device)) and
     * answers the record's parent_phone; verifyBind answers 510 for a wrong code, else binds a copy
     * of the record to this watch (/insurance/detail then finds it) and answers its fields.
     * Success is errcode 100.
     */
    private JSONObject insuranceByKidId(String path, String deviceId, Map<String, String> params) {
        synchronized (store) {
            String kidId = path.endsWith("/sendVC") ? params.get("kid_id") : store.codes.get("insurance-kid:" + deviceId);
            String type = params.get("ins_type");
            Map<String, String> found = null;
            Map<String, List<Map<String, String>>> byScope = store.entities.get("insurance");
            if (byScope != null && kidId != null) {
                for (Map.Entry<String, List<Map<String, String>>> e : byScope.entrySet()) {
                    for (Map<String, String> r : e.getValue()) {
                        if (!e.getKey().equals(deviceId) && kidId.equals(r.get("kid_id"))
                                && (type == null || type.equals(r.get("ins_type")))) {
                            found = r;
                        }
                    }
                }
            }
            if (path.endsWith("/sendVC")) {
                if (found == null) {
                    return LocalServer.fail(502);
                }
                store.codes.put("insurance:" + deviceId, store.randomDigits(6));
                store.codes.put("insurance-kid:" + deviceId, kidId);
                return LocalServer.put(LocalServer.put(LocalServer.ok(), "errcode", 100), "parent_phone", found.get("parent_phone"));
            }
            String code = store.codes.get("insurance:" + deviceId);
            if (code == null || found == null || !code.equals(params.get("verify_code"))) {
                return LocalServer.fail(510);
            }
            store.codes.remove("insurance:" + deviceId);
            store.codes.remove("insurance-kid:" + deviceId);
            Map<String, String> bound = new LinkedHashMap<String, String>(found);
            bound.remove("id");
            bound.put("device_id", deviceId);
            store.add("insurance", deviceId, bound);
            JSONObject out = LocalServer.put(LocalServer.ok(), "errcode", 100);
            for (Map.Entry<String, String> e : bound.entrySet()) {
                LocalServer.put(out, e.getKey(), e.getValue());
            }
            return out;
        }
    }

    // ------------------------------------------------------------------ billing

    /** A charge order is recorded and stays unpaid: no payment ever succeeds here. */
    private JSONObject chargeOrder(Store.Account acc, Map<String, String> params) {
        Map<String, String> order = new LinkedHashMap<String, String>();
        order.put("charge", params.get("charge"));
        order.put("qid", acc.qid);
        order.put("state", "unpaid");
        order.put("token", store.randomText(24));
        order.put("seckey", store.randomText(16));
        order.put("mer_code", "local");
        int id = store.add("charge_order", acc.qid, order);
        JSONObject out = LocalServer.ok();
        LocalServer.put(out, "errcode", 100);
        LocalServer.put(out, "order_id", String.valueOf(id));
        LocalServer.put(out, "token", order.get("token"));
        LocalServer.put(out, "seckey", order.get("seckey"));
        LocalServer.put(out, "mer_code", order.get("mer_code"));
        LocalServer.put(out, "sign", LocalServer.md5Hex(id + order.get("token")));
        return LocalServer.put(out, "state", "unpaid");
    }

    /**
     * A payment the billing service took for a charge order (only a test's own call): the order
     * turns paid, each charged watch's serv_end moves on by its product's duration (months, from
     * the old end or from today when that is past), and the watch's accounts get the charge push
     * (msg_type 21: charge_time and end_time in seconds).
     */
    void payOrder(String orderId) throws Exception {
        Map<String, String> order = null;
        synchronized (store) {
            Map<String, List<Map<String, String>>> byScope = store.entities.get("charge_order");
            for (List<Map<String, String>> list : byScope == null
                    ? new ArrayList<List<Map<String, String>>>() : byScope.values()) {
                for (Map<String, String> r : list) {
                    if (orderId.equals(r.get("id"))) {
                        order = r;
                    }
                }
            }
            if (order == null) {
                throw new IllegalArgumentException("no charge order " + orderId);
            }
            order.put("state", "paid");
        }
        long now = System.currentTimeMillis();
        JSONArray items = new JSONArray(order.get("charge"));
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            Map<String, String> product = store.find("charge_products", "", "id", item.optString("product_id"));
            Store.Watch w = store.watch(item.optString("device_id"));
            if (product == null || w == null) {
                continue;
            }
            java.util.Calendar end = java.util.Calendar.getInstance();
            List<String> members;
            synchronized (store) {
                String old = w.fields.get("serv_end");
                long oldEnd = old == null ? 0 : new SimpleDateFormat("yyyy-MM-dd").parse(old).getTime();
                end.setTimeInMillis(Math.max(now, oldEnd));
                end.add(java.util.Calendar.MONTH, toInt(product.get("duration")));
                w.fields.put("serv_end", new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()));
                w.updateTime = store.tick();
                members = new ArrayList<String>(w.members.keySet());
            }
            for (String qid : members) {
                JSONObject push = new JSONObject();
                LocalServer.put(push, "msg_type", 21);
                LocalServer.put(push, "device_id", w.id);
                LocalServer.put(push, "qid", order.get("qid"));
                LocalServer.put(push, "time", formatTime(now));
                LocalServer.put(push, "charge_time", String.valueOf(now / 1000));
                LocalServer.put(push, "end_time", String.valueOf(end.getTimeInMillis() / 1000));
                pushMessage(qid, push.toString());
            }
        }
    }

    // ------------------------------------------------------------------ generic paths

    private static final Map<String, String> LIST_KEYS = new LinkedHashMap<String, String>();
    private static final Map<String, String> ID_PARAMS = new LinkedHashMap<String, String>();

    static {
        LIST_KEYS.put("safearea", "safezone_list");
        LIST_KEYS.put("silence", "silence_list");
        LIST_KEYS.put("alarm", "alarm_list");
        LIST_KEYS.put("searchkid/mysearch", "my_search_list");
        LIST_KEYS.put("searchkid/myparticipate", "my_part_list");
        LIST_KEYS.put("trade", "trade_list");
        LIST_KEYS.put("topic", "topic");
        ID_PARAMS.put("safearea", "safezone_id");
        ID_PARAMS.put("silence", "silence_id");
        ID_PARAMS.put("alarm", "alarm_id");
        ID_PARAMS.put("searchkid", "search_id");
        ID_PARAMS.put("friendrequest", "request_id");
    }

    /**
     * /<entity>/<op>: add, post, send, submit, activate, buy, share and unknown ops store the
     * parameters as a new record; update, modify, top, found, accept keep them into the record
     * named by the entity's id parameter; delete removes it; query, detail, my, mine, mysearch,
     * myparticipate, history list the records under the entity's list key (a single-record op such
     * as detail answers the newest record's fields at top level). sendVC gives a verify code
     * (LocalServer.verifyCode("<entity>:<device or account>")) that verifyBind checks. The records
     * belong to the device_id parameter, or to the account without one. The insurance and doctor
     * services answer success as errcode 100, the others 0.
     */
    private JSONObject generic(String path, Store.Account acc, Map<String, String> params) {
        String[] seg = path.split("/");
        String entity = seg[0];
        String op = seg.length > 1 ? seg[seg.length - 1] : "";
        String scope = params.containsKey("device_id") ? params.get("device_id") : acc.qid;
        String idParam = ID_PARAMS.containsKey(entity) ? ID_PARAMS.get(entity) : "id";
        String listKey = LIST_KEYS.containsKey(path) ? LIST_KEYS.get(path)
                : LIST_KEYS.containsKey(entity) ? LIST_KEYS.get(entity) : entity + "_list";
        boolean hundred = entity.equals("insurance") || entity.equals("doctor") || entity.equals("searchkid");
        JSONObject out = LocalServer.ok();
        if (hundred) {
            LocalServer.put(out, "errcode", 100);
        }
        synchronized (store) {
            List<Map<String, String>> list = store.records(entity, scope);
            Map<String, String> target = store.find(entity, scope, "id", params.get(idParam));
            if (op.equals("delete")) {
                if (target == null) {
                    return LocalServer.fail(2);
                }
                list.remove(target);
                return out;
            }
            if (op.equals("update") || op.equals("modify") || op.equals("top") || op.equals("found")
                    || op.equals("accept") || op.equals("finish")) {
                if (target == null && !list.isEmpty() && !params.containsKey(idParam)) {
                    target = list.get(list.size() - 1);
                }
                if (target == null) {
                    return LocalServer.fail(2);
                }
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (!e.getKey().equals(idParam)) {
                        target.put(e.getKey(), e.getValue());
                    }
                }
                if (op.equals("found")) {
                    // a found child closes the notice (status 2: shared, no longer edited)
                    target.put("status", "2");
                }
                return LocalServer.put(out, "id", toInt(target.get("id")));
            }
            if (op.equals("sendVC")) {
                store.codes.put(entity + ":" + scope, store.randomDigits(6));
                return out;
            }
            if (op.equals("verifyBind")) {
                String code = store.codes.get(entity + ":" + scope);
                if (code == null || !code.equals(params.get("verify_code"))) {
                    return LocalServer.fail(hundred ? 501 : 2);
                }
                store.codes.remove(entity + ":" + scope);
                Map<String, String> r = list.isEmpty() ? null : list.get(list.size() - 1);
                if (r != null) {
                    r.put("bound", "1");
                }
                return out;
            }
            if (op.equals("detail") || op.equals("my") || op.equals("kidMessage")
                    || (hundred && op.equals("query"))) {
                // with a qid parameter: the newest record of that account; a detail only of its
                // ins_type (the anti-lost insurance FD, the card insurance none)
                Map<String, String> newest = null;
                for (Map<String, String> r : list) {
                    if ((!params.containsKey("qid") || params.get("qid").equals(r.get("qid")))
                            && (!op.equals("detail") || String.valueOf(params.get("ins_type")).equals(String.valueOf(r.get("ins_type"))))) {
                        newest = r;
                    }
                }
                if (newest != null) {
                    for (Map.Entry<String, String> e : newest.entrySet()) {
                        Object v = value(e.getKey(), e.getValue());
                        if (v != null) {
                            LocalServer.put(out, e.getKey(), v);
                        }
                    }
                }
                return out;
            }
            if (op.equals("query") || op.equals("list") || op.equals("mine") || op.equals("mysearch")
                    || op.equals("myparticipate") || op.equals("history") || op.equals("score")) {
                if (op.equals("myparticipate")) {
                    list = store.records(entity, "participate:" + acc.qid);
                }
                JSONArray a = new JSONArray();
                for (Map<String, String> r : list) {
                    JSONObject o = new JSONObject();
                    for (Map.Entry<String, String> e : r.entrySet()) {
                        Object v = value(e.getKey(), e.getValue());
                        if (v != null) {
                            LocalServer.put(o, e.getKey(), v);
                        }
                    }
                    a.put(o);
                }
                return LocalServer.put(out, listKey, a);
            }
        }
        Map<String, String> r = new LinkedHashMap<String, String>(params);
        r.remove(idParam);
        r.put("qid", acc.qid);
        r.put("create_time", formatTime(System.currentTimeMillis()));
        if (entity.equals("searchkid") && !r.containsKey("status")) {
            // no review step here: a missing-child notice is published at once (1, searching)
            r.put("status", "1");
        }
        int id = store.add(entity, op.equals("post") ? acc.qid : scope, r);
        return LocalServer.put(out, "id", id);
    }

    private List<Map<String, String>> records(String entity, String scope) {
        return store.list(entity, scope);
    }

    // ------------------------------------------------------------------ values

    /** A stored text as a JSON value: numbers for numeric fields, null (left out) when empty. */
    private static Object value(String key, String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        if (ARRAY_FIELDS.contains(key)) {
            try {
                return new JSONArray(text);
            } catch (Exception e) {
                return text;
            }
        }
        if (NUMBER_FIELDS.contains(key)) {
            try {
                if (key.equals("update_time")) {
                    return Long.valueOf(text);
                }
                double d = Double.parseDouble(text);
                if (d == Math.rint(d) && !text.contains(".") && Math.abs(d) < Integer.MAX_VALUE) {
                    return Integer.valueOf((int) d);
                }
                return Double.valueOf(d);
            } catch (Exception e) {
                return text;
            }
        }
        return text;
    }

    private static int toInt(String text) {
        try {
            return (int) Double.parseDouble(text);
        } catch (Exception e) {
            return 0;
        }
    }

    private static double toDouble(String text) {
        try {
            return Double.parseDouble(text);
        } catch (Exception e) {
            return 0;
        }
    }

    private static long toLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (Exception e) {
            return 0;
        }
    }

    static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static long parseTime(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }
}
