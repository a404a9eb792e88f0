package com.qihoo360.antilostwatch.manager.crypto;

import com.qihoo360.antilostwatch.WatchApplication;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * The encoding of the server protocol. Request parameters ("p") and server replies are AES
 * (see CipherUtil) with the text written as lower-case hex, so it travels in a URL as it is.
 * The session key is deriveKey(token, qid): the MD5 hex of the two strings joined, 32 characters,
 * so AES-256. Replies that are plain JSON (the local error envelopes of ServerApi.applyErrorCode)
 * are passed through unchanged.
 */
public class CryptoUtil {
    private static final String CHARSET = "UTF-8";
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * @hide 获取编码方式
     */
    public static String getCharset() {
        return CHARSET;
    }

    /**
     * @hide 当前会话的密钥, from the saved token and qid
     */
    public static String getKey() {
        // Read on every call, so a new token or qid takes effect at once.
        return deriveKey(WatchApplication.getPreferences().getAppToken(),
                WatchApplication.getPreferences().getQid());
    }

    /**
     * MD5 hex of token followed by the second value; a null counts as "".
     */
    public static String deriveKey(String token, String value) {
        // The two strings are joined with no separator.
        String text = (token == null ? "" : token) + (value == null ? "" : value);
        try {
            // The 16 digest bytes become 32 lower-case hex characters, which CipherUtil takes as a
            // 32-byte key.
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes(CHARSET)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null only when MD5 or UTF-8 is missing; CipherUtil would then treat the key as "".
        return null;
    }

    /**
     * @hide 编码请求参数 with the session key
     */
    public static String encode(String params) {
        return encrypt(params, getKey());
    }

    /**
     * @hide 客户端数据加密 with the session key (raw bytes)
     */
    public static byte[] encrypt(byte[] data) {
        return CipherUtil.encrypt(getKey(), data);
    }

    /**
     * @return the hex text of the AES cipher of text, or null
     */
    public static String encrypt(String text, String key) {
        if (text == null) {
            return null;
        }
        try {
            byte[] data = CipherUtil.encrypt(key, text.getBytes(CHARSET));
            // CipherUtil gives null on failure, so no hex is made.
            return data == null ? null : toHex(data);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this is not reached in practice.
            return null;
        }
    }

    /**
     * Reads a reply written by encrypt(String, String) with the same key; plain JSON is returned
     * as it is, and anything that does not decrypt gives null.
     */
    public static String decrypt(byte[] data, String key) throws UnsupportedEncodingException {
        return decodeText(data, key, CHARSET);
    }

    /**
     * @hide 对返回数据进行解码: a reply body in the given charset, with the session key
     */
    public static String decode(byte[] data, String charset) throws UnsupportedEncodingException {
        return decodeText(data, getKey(), charset);
    }

    private static String decodeText(byte[] data, String key, String charset)
            throws UnsupportedEncodingException {
        if (data == null) {
            return null;
        }
        // trim drops whitespace and line breaks around the hex body.
        String text = new String(data, charset).trim();
        // Hex text never starts with "{" or "[", so plain JSON and cipher text cannot be mistaken
        // for each other.
        if (text.length() == 0 || text.startsWith("{") || text.startsWith("[")) {
            return text;
        }
        // Character.digit accepts upper-case hex as well.
        byte[] cipherBytes = fromHex(text);
        byte[] plain = cipherBytes == null ? null : CipherUtil.decrypt(key, cipherBytes);
        return plain == null ? null : new String(plain, charset);
    }

    static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // The mask undoes sign extension. For byte -1 (0xff), b >> 4 is -1, & 0x0f gives 15,
            // and the pair is "ff".
            sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * null when text is not an even run of hex digits.
     */
    static byte[] fromHex(String text) {
        // An odd length cannot be whole bytes.
        if (text.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[text.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(text.charAt(2 * i), 16);
            int lo = Character.digit(text.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            // For "a5", hi is 10 and lo is 5, giving 0xa5, which as a byte is -91.
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
