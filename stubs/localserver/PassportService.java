// Part of the local stand-in for the watch and account services (see LocalServer): the account
// service (passport .../request.php). Protocol as the app's net/ classes and the sign-in SDK
// stand-in (com.qihoo360.accounts.a.a.e/f/g) use it:
//   request body: parad=<DES/ECB/PKCS5 Base64 of the query, key = first 8 bytes of k>&method=..
//     &from=..&key=<RSA/PKCS1 Base64 of a 117-char token, with this server's public key>;
//     k is the token's last 8 characters. A request without parad is read as plain parameters.
//   answer: {"errno":0,"errmsg":"","ret":<DES Base64 of the payload with k>}; a key this server
//     cannot open gets errno 1021001 with ret = its public key sealed with its private key.
//   payloads: checkAccountExist {"errno":0} free / 1037 taken; sendSmsCode {"errno":0} (the code
//     is kept for LocalServer.smsCode); register {"errno":0,"data":{user}}; findAccountPwd and
//     login {"errno":0,"user":{user}} with user = username, qid, t, q, nickname (also sent as
//     Set-Cookie Q= and T=); getCaptcha answers a PNG with the header "sc". Errors: 5009 wrong
//     account or password, 5010 captcha needed (after 3 wrong passwords), 5011 wrong captcha,
//     1351 wrong SMS code, 1037 account exists, 1036 no such account.
package localserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONObject;

final class PassportService {
    private final LocalServer server;
    private final PrivateKey privateKey;
    final String publicKeyText;
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final Map<String, String> captchas = new HashMap<String, String>();

    PassportService(LocalServer server) {
        this.server = server;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KeyPair pair = generator.generateKeyPair();
            privateKey = pair.getPrivate();
            publicKeyText = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Store store() {
        return server.watch.store;
    }

    String addAccount(String account, String password) {
        Store store = store();
        synchronized (store) {
            Store.Account a = store.byName.get(account);
            if (a == null) {
                a = new Store.Account();
                a.qid = store.newQid();
                a.name = account;
                store.accounts.put(a.qid, a);
                store.byName.put(account, a);
            }
            a.password = LocalServer.md5Hex(password);
            return a.qid;
        }
    }

    LocalServer.Reply handle(LocalServer.Req req) throws Exception {
        String parad = req.param("parad");
        Map<String, String> params = new LinkedHashMap<String, String>();
        String k = null;
        if (parad == null) {
            params.putAll(req.query);
            params.putAll(req.form);
        } else {
            String token;
            try {
                token = rsa(Cipher.DECRYPT_MODE, req.param("key"));
                k = token.substring(token.length() - 8);
                LocalServer.parseQuery(des(Cipher.DECRYPT_MODE, parad, k), params);
            } catch (Exception e) {
                JSONObject o = new JSONObject();
                o.put("errno", 1021001);
                o.put("errmsg", "key expired");
                o.put("ret", rsa(Cipher.ENCRYPT_MODE, publicKeyText));
                return LocalServer.Reply.json(o);
            }
        }
        String method = params.get("method");
        if (method == null) {
            method = req.param("method");
        }
        if ("UserIntf.getCaptcha".equals(method)) {
            return captcha();
        }
        JSONObject payload = dispatch(method, params);
        LocalServer.Reply reply;
        if (k == null) {
            reply = LocalServer.Reply.json(payload);
        } else {
            JSONObject o = new JSONObject();
            o.put("errno", 0);
            o.put("errmsg", "");
            o.put("ret", des(Cipher.ENCRYPT_MODE, payload.toString(), k));
            reply = LocalServer.Reply.json(o);
        }
        JSONObject user = payload.optJSONObject("user");
        if (user == null) {
            user = payload.optJSONObject("data");
        }
        if (user != null) {
            reply.header("Set-Cookie", "Q=" + user.optString("q") + "; path=/");
            reply.header("Set-Cookie", "T=" + user.optString("t") + "; path=/");
        }
        return reply;
    }

    private JSONObject dispatch(String method, Map<String, String> p) throws Exception {
        Store store = store();
        synchronized (store) {
            if ("CommonAccount.checkAccountExist".equals(method)) {
                return store.byName.containsKey(p.get("account")) ? error(1037, "account exists") : error(0, "");
            }
            if ("CommonAccount.sendSmsCode".equals(method)) {
                String account = p.get("account");
                boolean exists = store.byName.containsKey(account);
                // condition 2: sign-up, 1: password reset
                if ("2".equals(p.get("condition")) && exists) {
                    return error(1037, "account exists");
                }
                if ("1".equals(p.get("condition")) && !exists) {
                    return error(1036, "account does not exist");
                }
                smsCodes.put(account, store.randomDigits(6));
                return error(0, "");
            }
            if ("CommonAccount.register".equals(method)) {
                String account = p.get("account");
                if (store.byName.containsKey(account)) {
                    return error(1037, "account exists");
                }
                if (!checkSms(account, p.get("smscode"))) {
                    return error(1351, "wrong sms code");
                }
                Store.Account a = new Store.Account();
                a.qid = store.newQid();
                a.name = account;
                a.password = p.get("password");
                store.accounts.put(a.qid, a);
                store.byName.put(account, a);
                return LocalServer.put(error(0, ""), "data", session(a));
            }
            if ("CommonAccount.findAccountPwd".equals(method)) {
                Store.Account a = store.byName.get(p.get("account"));
                if (a == null) {
                    return error(1036, "account does not exist");
                }
                if (!checkSms(a.name, p.get("smscode"))) {
                    return error(1351, "wrong sms code");
                }
                a.password = p.get("newpwd");
                a.failedLogins = 0;
                return LocalServer.put(error(0, ""), "user", session(a));
            }
            if ("UserIntf.login".equals(method)) {
                Store.Account a = store.byName.get(p.get("username"));
                String sc = p.get("sc");
                boolean captchaGiven = sc != null && sc.length() > 0;
                if (captchaGiven) {
                    String code = captchas.remove(sc);
                    if (code == null || !code.equalsIgnoreCase(p.get("uc"))) {
                        return error(5011, "wrong captcha");
                    }
                } else if (a != null && a.failedLogins >= 3) {
                    return error(5010, "captcha needed");
                }
                if (a == null || a.password == null || !a.password.equalsIgnoreCase(p.get("password"))) {
                    if (a != null) {
                        a.failedLogins++;
                    }
                    return error(5009, "wrong account or password");
                }
                a.failedLogins = 0;
                return LocalServer.put(error(0, ""), "user", session(a));
            }
            return error(1000, "unknown method " + method);
        }
    }

    private boolean checkSms(String account, String code) {
        String expected = smsCodes.get(account);
        if (expected == null || !expected.equals(code)) {
            return false;
        }
        smsCodes.remove(account);
        return true;
    }

    String signIn(String account) throws Exception {
        return session(store().accountByName(account)).getString("t");
    }

    /** A new sign-in: the Q and T cookies, both accepted as the account's watch-service token. */
    private JSONObject session(Store.Account a) throws Exception {
        Store store = store();
        String q = store.randomText(32);
        String t = store.randomText(32);
        a.tokens.add(q);
        a.tokens.add(t);
        store.byToken.put(q, a);
        store.byToken.put(t, a);
        JSONObject user = new JSONObject();
        user.put("username", a.name);
        user.put("qid", a.qid);
        user.put("q", q);
        user.put("t", t);
        user.put("nickname", a.nickname);
        return user;
    }

    private static JSONObject error(int errno, String errmsg) {
        JSONObject o = new JSONObject();
        LocalServer.put(o, "errno", errno);
        LocalServer.put(o, "errmsg", errmsg);
        return o;
    }

    /** A captcha image: four digits drawn as seven-segment figures (no fonts needed). */
    private LocalServer.Reply captcha() throws Exception {
        String code = store().randomDigits(4);
        String sc = store().randomText(24);
        synchronized (store()) {
            captchas.put(sc, code);
        }
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.BLACK);
        // segments a b c d e f g per digit
        String[] segs = {"abcdef", "bc", "abged", "abgcd", "fgbc", "afgcd", "afgedc", "abc", "abcdefg", "abcdfg"};
        for (int i = 0; i < code.length(); i++) {
            String s = segs[code.charAt(i) - '0'];
            int x = 10 + i * 22;
            int y = 6;
            if (s.indexOf('a') >= 0) g.fillRect(x, y, 14, 3);
            if (s.indexOf('b') >= 0) g.fillRect(x + 12, y, 3, 14);
            if (s.indexOf('c') >= 0) g.fillRect(x + 12, y + 14, 3, 14);
            if (s.indexOf('d') >= 0) g.fillRect(x, y + 26, 14, 3);
            if (s.indexOf('e') >= 0) g.fillRect(x, y + 14, 3, 14);
            if (s.indexOf('f') >= 0) g.fillRect(x, y, 3, 14);
            if (s.indexOf('g') >= 0) g.fillRect(x, y + 13, 14, 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        LocalServer.Reply reply = LocalServer.Reply.bytes(out.toByteArray());
        reply.type = "image/png";
        reply.header("sc", sc);
        return reply;
    }

    // ------------------------------------------------------------------ ciphers

    private static String des(int mode, String text, String k) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(LocalServer.utf8(k))));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(LocalServer.utf8(text)));
        }
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), "UTF-8");
    }

    /**
     * DECRYPT_MODE opens Base64 the app sealed with the public key; ENCRYPT_MODE seals text with
     * the private key (what the app opens with a public key), blockwise.
     */
    private String rsa(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, privateKey);
        int size = 128;
        byte[] in = mode == Cipher.DECRYPT_MODE ? Base64.getMimeDecoder().decode(text) : LocalServer.utf8(text);
        int block = mode == Cipher.DECRYPT_MODE ? size : size - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < in.length; off += block) {
            out.write(cipher.doFinal(in, off, Math.min(block, in.length - off)));
        }
        if (mode == Cipher.DECRYPT_MODE) {
            return new String(out.toByteArray(), "UTF-8");
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
