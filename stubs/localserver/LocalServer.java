// Stand-in, on this machine, for the two outside services the app talks to: the watch service
// (ServerApi.getServerUrl(), the FormRequest paths such as /device/list, /trace/pull,
// /voice/send, the push long poll and /app/update) and the account service (passport request.php,
// UserIntf.* and CommonAccount.*). Neither can be reached here. A plain HTTP server on 127.0.0.1
// (ephemeral port) that keeps everything posted to it in memory and answers queries from that
// state; it starts empty. The watch side has no client here, so a test seeds what a watch would
// produce through the Java API below (addWatch, addTrackPoint, watchMessage, pushMessage ...).
// It is a small socket server rather than com.sun.net.httpserver, which re-cases header names,
// while the app looks up the "sc" and "Set-Cookie" headers case-sensitively.
//
// Pointing the app at it (settings, no fixed host):
//   DebugConfig.setServiceServer(server.url())   (or system property antilostwatch.service.server)
//       before ServerApi is loaded; passport URLs are mapped onto the same server by
//       DebugConfig.mapPassportUrl (called in net.HttpUtil.request).
//   com.qihoo.a.c.pushUrl = server.pushUrl()      (or system property push.url)
//   the app's account-service sign key (SettingsStore2 "rsa_key", read by getSignKey) =
//       server.publicKey(); the 1021001 key exchange cannot supply it (it is checked against the
//       app's own built-in key), so a test or launcher sets it.
//
// Wire formats (as the app's own code reads and writes them):
//   watch service: "token" in the clear, "p" = lower-case hex of AES/ECB/PKCS5 over
//     "a=1&b=2&timestamp=..&m2=..", key = MD5 hex of token + qid (manager.crypto.CryptoUtil);
//     replies are hex AES with the same key, errors may be plain JSON ({ passes through).
//     Envelope {"retcode":0,"errcode":0,...}; failures {"retcode":1,"errcode":n} (1 = bad token).
//   account service: see PassportService.
//   push: GET /push?source=<qid>@watch -> JSON array of payload strings (see com.qihoo.a.c).
package localserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalServer {
    private ServerSocket socket;
    private ExecutorService executor;
    final WatchService watch = new WatchService(this);
    final PassportService passport = new PassportService(this);

    /** How long a push poll is held open when nothing is queued. */
    public volatile long pushHoldMillis = 20000;

    // ------------------------------------------------------------------ lifecycle

    public synchronized LocalServer start() throws IOException {
        if (socket != null) {
            return this;
        }
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "local-server");
                t.setDaemon(true);
                return t;
            }
        });
        final ServerSocket listening = socket;
        executor.execute(new Runnable() {
            public void run() {
                accept(listening);
            }
        });
        return this;
    }

    public synchronized void stop() {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
        }
        watch.wakeAll();
        executor.shutdownNow();
        socket = null;
        executor = null;
    }

    /** Forgets all it holds (accounts, watches, records, codes, the offered version). */
    public void clear() {
        synchronized (watch.store) {
            watch.store.clear();
            passport.smsCodes.clear();
            passport.captchas.clear();
        }
        setOfferedVersion(null, null, 0, null);
    }

    /** Base address, e.g. http://127.0.0.1:43123 (no trailing slash). */
    public synchronized String url() {
        return socket == null ? null : "http://127.0.0.1:" + socket.getLocalPort();
    }

    /** The push endpoint for com.qihoo.a.c.pushUrl. */
    public String pushUrl() {
        return url() + "/push";
    }

    // ------------------------------------------------------------------ account service API

    /** The server's RSA public key (Base64 X.509), the app's sign key for the account service. */
    public String publicKey() {
        return passport.publicKeyText;
    }

    /** Registers an account as the sign-up screen would; returns its qid. */
    public String addAccount(String account, String password) {
        return passport.addAccount(account, password);
    }

    /** Signs the account in as its login would; returns the T cookie, the token of a saved login. */
    public String signIn(String account) throws Exception {
        return passport.signIn(account);
    }

    /** The last SMS code the server "sent" to this phone number, or null. */
    public String smsCode(String account) {
        return passport.smsCodes.get(account);
    }

    /** The qid of an account (phone number), or null. */
    public String qidOf(String account) {
        Store.Account a = watch.store.accountByName(account);
        return a == null ? null : a.qid;
    }

    // ------------------------------------------------------------------ watch side API

    /**
     * Adds a watch and binds it to the account with the given qid as its admin (the state after a
     * finished binding). fields are device fields as the app reads them (name, pn, dob, qr,
     * device_type, ver, imei, ...); returns the device id.
     */
    public String addWatch(String qid, Map<String, ?> fields) {
        return watch.addWatch(qid, fields, true);
    }

    /** Adds a watch nobody has bound yet (scanned by its qr code in the add-watch flow). */
    public String addUnboundWatch(Map<String, ?> fields) {
        return watch.addWatch(null, fields, false);
    }

    /** Binds a further account to a watch (is_admin false: a follower), with its relation name. */
    public void bindWatch(String deviceId, String qid, boolean admin, String corName) {
        watch.bind(deviceId, qid, admin, corName, 0);
    }

    /** Takes an account off a watch (as the admin's unbind does), without pushing anything. */
    public void unbindWatch(String deviceId, String qid) {
        watch.unbind(deviceId, qid);
    }

    /** Changes a device field as the watch would report it (battery, version, ...). */
    public void setWatchField(String deviceId, String key, Object value) {
        watch.setField(deviceId, key, value);
    }

    /** A device field as the phones set it (/device/modify, /device/config, /flower/...), or null. */
    public String watchField(String deviceId, String key) {
        synchronized (watch.store) {
            Store.Watch w = watch.store.watch(deviceId);
            return w == null ? null : w.fields.get(key);
        }
    }

    /** The accounts bound to a watch, qid -> whether it is the admin (empty for no such watch). */
    public Map<String, Boolean> members(String deviceId) {
        Map<String, Boolean> out = new LinkedHashMap<String, Boolean>();
        synchronized (watch.store) {
            Store.Watch w = watch.store.watch(deviceId);
            if (w != null) {
                for (Map.Entry<String, Store.Binding> e : w.members.entrySet()) {
                    out.put(e.getKey(), e.getValue().admin);
                }
            }
        }
        return out;
    }

    /**
     * A location report of the watch: lat, lng and optional fields (time "yyyy-MM-dd HH:mm:ss",
     * c_t, rad, addr, poi, step, dist, b_r, ...). While a phone asked for realtime tracking the
     * point is also pushed (msg_type 300).
     */
    public void addTrackPoint(String deviceId, double lat, double lng, Map<String, ?> extra) {
        watch.addTrackPoint(deviceId, lat, lng, extra);
    }

    /**
     * A message of the watch to every account bound to it (msg_type as PushService reads it, e.g.
     * 1..7 alarms, 15 position answer, 22 status); logged for /message/new and pushed. Returns the
     * user_msg_id.
     */
    public int watchMessage(String deviceId, int msgType, Map<String, ?> fields) {
        return watch.watchMessage(deviceId, msgType, fields);
    }

    /** A voice message of the watch (AMR bytes) to every bound account; returns the user_msg_id. */
    public int watchVoice(String deviceId, byte[] amr, int seconds) {
        return watch.watchVoice(deviceId, amr, seconds);
    }

    /**
     * Pushes a raw payload (JSON object text) to one account; a payload with a device_id is also
     * kept for /message/new, a missing user_msg_id is filled in. Returns the user_msg_id (0 if
     * not JSON).
     */
    public int pushMessage(String qid, String json) {
        return watch.pushMessage(qid, json);
    }

    /** Commands the phones sent to a watch (path, params, cmd_seq), oldest first. */
    public List<Map<String, String>> commands(String deviceId) {
        return watch.commands(deviceId);
    }

    /** Voice messages the phones sent to a watch: voice_key, voice_length, sender qid. */
    public List<Map<String, String>> voicesToWatch(String deviceId) {
        return watch.store.list("watch_inbox", deviceId);
    }

    /** The ids of the messages kept for an account (what /message/new still hands out). */
    public List<Integer> messageIds(String qid) {
        List<Integer> ids = new ArrayList<Integer>();
        synchronized (watch.store) {
            List<Store.Msg> list = watch.store.messages.get(qid);
            if (list != null) {
                for (Store.Msg m : list) {
                    ids.add(m.id);
                }
            }
        }
        return ids;
    }

    /** Serves a file as an upload would have stored it; returns its address. */
    public String addFile(byte[] data) {
        String name = "files/" + watch.store.randomText(16);
        synchronized (watch.store) {
            watch.store.blobs.put(name, data);
        }
        return url() + "/" + name;
    }

    /** The plain bytes of a stored voice file, or null. */
    public byte[] voiceData(String voiceKey) {
        return watch.store.blobs.get("voice:" + voiceKey);
    }

    /** The verify code the watch would show for its qr code during binding, or null. */
    public String verifyCode(String key) {
        return watch.store.codes.get(key);
    }

    /** Records of a stored entity (e.g. "safearea", "silence", "alarm", "member") in a scope. */
    public List<Map<String, String>> records(String entity, String scope) {
        return watch.store.list(entity, scope);
    }

    /** Adds a record to an entity, e.g. addRecord("charge_products", "", product fields). */
    public void addRecord(String entity, String scope, Map<String, ?> record) {
        watch.store.add(entity, scope, Store.strings(record));
    }

    /**
     * The billing service takes the payment for a charge order (orders stay unpaid otherwise):
     * the order turns paid, the charged watches' serv_end moves on by the products' durations and
     * their accounts get the charge push (msg_type 21).
     */
    public void payOrder(String orderId) throws Exception {
        watch.payOrder(orderId);
    }

    /**
     * The app version the update check offers; null (the default) offers none. apk is served
     * from this server as the download.
     */
    public void setOfferedVersion(String version, String desc, int force, byte[] apk) {
        watch.setOfferedVersion(version, desc, force, apk);
    }

    // ------------------------------------------------------------------ HTTP plumbing

    static final class Req {
        String method;
        String path;
        Map<String, String> query = new LinkedHashMap<String, String>();
        Map<String, String> form = new LinkedHashMap<String, String>();
        byte[] body;
        byte[] file;
        final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

        String param(String name) {
            String v = form.get(name);
            return v != null ? v : query.get(name);
        }
    }

    static final class Reply {
        int status = 200;
        byte[] body;
        String type = "text/plain; charset=utf-8";
        Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();

        static Reply text(String text) {
            Reply r = new Reply();
            r.body = utf8(text);
            return r;
        }

        static Reply json(Object json) {
            Reply r = text(json.toString());
            r.type = "application/json; charset=utf-8";
            return r;
        }

        static Reply bytes(byte[] data) {
            Reply r = new Reply();
            r.body = data;
            r.type = "application/octet-stream";
            return r;
        }

        Reply header(String name, String value) {
            List<String> list = headers.get(name);
            if (list == null) {
                list = new ArrayList<String>();
                headers.put(name, list);
            }
            list.add(value);
            return this;
        }
    }

    private void accept(ServerSocket listening) {
        while (!listening.isClosed()) {
            try {
                final Socket client = listening.accept();
                executor.execute(new Runnable() {
                    public void run() {
                        serve(client);
                    }
                });
            } catch (Exception e) {
                // closed by stop()
            }
        }
    }

    /**
     * One request per connection (answered with Connection: close). Header names are written as
     * given: the app looks up "sc" and "Set-Cookie" case-sensitively.
     */
    private void serve(Socket client) {
        try {
            Reply reply;
            try {
                Req req = read(new BufferedInputStream(client.getInputStream()));
                reply = req == null ? null : route(req);
            } catch (Throwable e) {
                e.printStackTrace();
                reply = Reply.text("internal error");
                reply.status = 500;
            }
            if (reply == null) {
                reply = Reply.text("not found");
                reply.status = 404;
            }
            byte[] body = reply.body == null ? new byte[0] : reply.body;
            StringBuilder head = new StringBuilder();
            // Every status other than 200 gets the reason phrase "Error" rather than the standard
            // one (Not Found, Internal Server Error); HTTP clients go by the code.
            head.append("HTTP/1.1 ").append(reply.status).append(reply.status == 200 ? " OK" : " Error").append("\r\n");
            head.append("Content-Type: ").append(reply.type).append("\r\n");
            head.append("Content-Length: ").append(body.length).append("\r\n");
            head.append("Connection: close\r\n");
            for (Map.Entry<String, List<String>> e : reply.headers.entrySet()) {
                for (String v : e.getValue()) {
                    head.append(e.getKey()).append(": ").append(v).append("\r\n");
                }
            }
            head.append("\r\n");
            OutputStream os = client.getOutputStream();
            os.write(head.toString().getBytes("UTF-8"));
            os.write(body);
            os.flush();
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                client.close();
            } catch (IOException e) {
            }
        }
    }

    private Reply route(Req req) throws Exception {
        String path = req.path;
        if (path.endsWith("/request.php")) {
            return passport.handle(req);
        }
        if (path.equals("/push")) {
            return watch.poll(req.param("source"));
        }
        return watch.handle(req);
    }

    private static Req read(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null || line.length() == 0) {
            return null;
        }
        String[] parts = line.split(" ");
        Req req = new Req();
        req.method = parts[0];
        String target = parts.length > 1 ? parts[1] : "/";
        int q = target.indexOf('?');
        req.path = q < 0 ? target : target.substring(0, q);
        parseQuery(q < 0 ? null : target.substring(q + 1), req.query);
        while ((line = readLine(in)) != null && line.length() > 0) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                req.headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(req.headers.get("Transfer-Encoding"))) {
            int size;
            while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
                copy(in, buf, size);
                readLine(in);
            }
            while ((line = readLine(in)) != null && line.length() > 0) {
                // trailers
            }
        } else if (req.headers.containsKey("Content-Length")) {
            copy(in, buf, Integer.parseInt(req.headers.get("Content-Length")));
        }
        req.body = buf.toByteArray();
        String type = req.headers.get("Content-Type");
        if (req.body.length > 0) {
            if (type != null && type.startsWith("multipart/form-data")) {
                req.file = multipartContent(req.body);
            } else if (looksLikeForm(req.body)) {
                parseQuery(new String(req.body, "UTF-8"), req.form);
            } else {
                req.file = req.body;
            }
        }
        return req;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), "UTF-8");
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, int length) throws IOException {
        byte[] chunk = new byte[4096];
        while (length > 0) {
            int n = in.read(chunk, 0, Math.min(chunk.length, length));
            if (n < 0) {
                throw new IOException("body ended early");
            }
            out.write(chunk, 0, n);
            length -= n;
        }
    }

    /** A body of name=value pairs (the form and text requests), as opposed to file bytes. */
    private static boolean looksLikeForm(byte[] body) {
        int eq = -1;
        for (int i = 0; i < body.length; i++) {
            int c = body[i] & 0xff;
            if (c == '=') {
                eq = i;
                break;
            }
            if (!(Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '-' || c == '%')) {
                return false;
            }
        }
        if (eq <= 0) {
            return false;
        }
        for (byte b : body) {
            int c = b & 0xff;
            if (c < 0x20 || c > 0x7e) {
                return false;
            }
        }
        return true;
    }

    /** The content of the first part of a multipart body (the upload has one file part). */
    private static byte[] multipartContent(byte[] body) {
        int start = indexOf(body, new byte[] {'\r', '\n', '\r', '\n'}, 0);
        if (start < 0) {
            return body;
        }
        start += 4;
        int end = indexOf(body, utf8("\r\n-----"), start);
        if (end < 0) {
            end = body.length;
        }
        byte[] out = new byte[end - start];
        System.arraycopy(body, start, out, 0, out.length);
        return out;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static void parseQuery(String text, Map<String, String> into) {
        if (text == null || text.length() == 0) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    // ------------------------------------------------------------------ crypto of the watch service

    static byte[] utf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5Hex(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(utf8(text)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    static byte[] unhex(String text) {
        if (text == null || text.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[text.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(text.charAt(2 * i), 16);
            int lo = Character.digit(text.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    /** AES/ECB/PKCS5 as CipherUtil: a 16/24/32-byte key text as it is, else its MD5. */
    static byte[] aes(int mode, String key, byte[] data) {
        try {
            byte[] raw = utf8(key == null ? "" : key);
            if (raw.length != 16 && raw.length != 24 && raw.length != 32) {
                raw = MessageDigest.getInstance("MD5").digest(raw);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(raw, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    static String encryptHex(String text, String key) {
        return hex(aes(Cipher.ENCRYPT_MODE, key, utf8(text)));
    }

    static String decryptHex(String hexText, String key) {
        byte[] data = unhex(hexText);
        byte[] plain = data == null ? null : aes(Cipher.DECRYPT_MODE, key, data);
        try {
            return plain == null ? null : new String(plain, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    static JSONObject ok() {
        JSONObject o = new JSONObject();
        put(o, "retcode", 0);
        put(o, "errcode", 0);
        return o;
    }

    static JSONObject fail(int errcode) {
        JSONObject o = new JSONObject();
        put(o, "retcode", 1);
        put(o, "errcode", errcode);
        return o;
    }

    static JSONObject put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    static JSONArray array(List<?> items) {
        JSONArray a = new JSONArray();
        for (Object o : items) {
            a.put(o instanceof Map ? new JSONObject((Map) o) : o);
        }
        return a;
    }
}
