// Part of the local stand-in for the watch and account services (see LocalServer): the in-memory
// state both services share. Everything starts empty; all access is synchronized on the Store.
package localserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    static final class Account {
        String qid;
        String name;
        String password;
        String nickname = "";
        /** The community head image's address, once uploaded. */
        String head;
        String extra = "";
        final Set<String> tokens = new LinkedHashSet<String>();
        /** The session key that last opened a request of this account. */
        String lastKey;
        final Set<String> pushIds = new LinkedHashSet<String>();
        int failedLogins;
    }

    static final class Binding {
        boolean admin;
        String corName = "";
        int icon;
        long updateTime;
    }

    static final class Watch {
        String id;
        String qr;
        final Map<String, String> fields = new LinkedHashMap<String, String>();
        final Map<String, Binding> members = new LinkedHashMap<String, Binding>();
        long updateTime;
        final List<Map<String, String>> track = new ArrayList<Map<String, String>>();
        long realtimeUntil;
        int cmdSeq;
    }

    static final class Msg {
        int id;
        String deviceId;
        String payload;
    }

    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<String, Account> byName = new HashMap<String, Account>();
    final Map<String, Account> byToken = new HashMap<String, Account>();
    final Map<String, Watch> watches = new LinkedHashMap<String, Watch>();
    /** qid -> device id -> time the watch left the account's list. */
    final Map<String, Map<String, Long>> removed = new HashMap<String, Map<String, Long>>();
    final Map<String, Map<String, List<Map<String, String>>>> entities =
            new HashMap<String, Map<String, List<Map<String, String>>>>();
    final Map<String, List<Msg>> messages = new HashMap<String, List<Msg>>();
    final Map<String, LinkedList<String>> pushQueues = new HashMap<String, LinkedList<String>>();
    final Map<String, byte[]> blobs = new HashMap<String, byte[]>();
    final Map<String, String> codes = new HashMap<String, String>();

    private final SecureRandom random = new SecureRandom();
    private long nextQid = 100000001L;
    private int nextId = 1;
    private int lastMsgId;
    private long lastTime;

    /** Forgets every account, watch and record, as a new server would; ids go on counting. */
    synchronized void clear() {
        accounts.clear();
        byName.clear();
        byToken.clear();
        watches.clear();
        removed.clear();
        entities.clear();
        messages.clear();
        pushQueues.clear();
        blobs.clear();
        codes.clear();
    }

    synchronized String newQid() {
        return String.valueOf(nextQid++);
    }

    synchronized int newId() {
        return nextId++;
    }

    /** Message ids double as second timestamps in the app, so they follow the clock. */
    synchronized int newMsgId() {
        lastMsgId = Math.max(lastMsgId + 1, (int) (System.currentTimeMillis() / 1000));
        return lastMsgId;
    }

    /** A strictly increasing millisecond time, used as update_time. */
    synchronized long tick() {
        lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
        return lastTime;
    }

    synchronized String randomText(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    synchronized String randomDigits(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append((char) ('0' + random.nextInt(10)));
        }
        return sb.toString();
    }

    synchronized Account accountByName(String name) {
        return byName.get(name);
    }

    synchronized Account account(String qid) {
        return accounts.get(qid);
    }

    synchronized Watch watch(String id) {
        return id == null ? null : watches.get(id);
    }

    synchronized Watch watchByQr(String qr) {
        for (Watch w : watches.values()) {
            if (w.qr != null && w.qr.equals(qr)) {
                return w;
            }
        }
        return null;
    }

    synchronized void markRemoved(String qid, String deviceId) {
        Map<String, Long> m = removed.get(qid);
        if (m == null) {
            m = new HashMap<String, Long>();
            removed.put(qid, m);
        }
        m.put(deviceId, tick());
    }

    // ------------------------------------------------------------------ generic records

    synchronized List<Map<String, String>> records(String entity, String scope) {
        Map<String, List<Map<String, String>>> byScope = entities.get(entity);
        if (byScope == null) {
            byScope = new HashMap<String, List<Map<String, String>>>();
            entities.put(entity, byScope);
        }
        String key = scope == null ? "" : scope;
        List<Map<String, String>> list = byScope.get(key);
        if (list == null) {
            list = new ArrayList<Map<String, String>>();
            byScope.put(key, list);
        }
        return list;
    }

    /** A copy of the records, for callers outside the lock. */
    synchronized List<Map<String, String>> list(String entity, String scope) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : records(entity, scope)) {
            out.add(new LinkedHashMap<String, String>(r));
        }
        return out;
    }

    /** Adds a record with a new "id" unless it has one; returns the id. */
    synchronized int add(String entity, String scope, Map<String, String> record) {
        Map<String, String> r = new LinkedHashMap<String, String>(record);
        int id;
        try {
            id = Integer.parseInt(r.get("id"));
        } catch (Exception e) {
            id = newId();
            r.put("id", String.valueOf(id));
        }
        records(entity, scope).add(r);
        return id;
    }

    synchronized Map<String, String> find(String entity, String scope, String field, String value) {
        if (value == null) {
            return null;
        }
        for (Map<String, String> r : records(entity, scope)) {
            if (value.equals(r.get(field))) {
                return r;
            }
        }
        return null;
    }

    synchronized boolean remove(String entity, String scope, String field, String value) {
        boolean found = false;
        for (Iterator<Map<String, String>> it = records(entity, scope).iterator(); it.hasNext(); ) {
            Map<String, String> r = it.next();
            if (value != null && value.equals(r.get(field))) {
                it.remove();
                found = true;
            }
        }
        return found;
    }

    static Map<String, String> strings(Map<String, ?> in) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in != null) {
            for (Map.Entry<String, ?> e : in.entrySet()) {
                out.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        return out;
    }
}
