package com.qihoo360.antilostwatch.manager.crypto;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) over raw bytes, the block cipher under CryptoUtil and the one the
 * voice files and voice streams are stored with. A key string of 16, 24 or 32 bytes is used as it
 * is (AES-128/192/256); any other key string is first hashed with MD5 to 16 bytes.
 */
public class CipherUtil {

    /**
     * @hide 加密
     */
    public static byte[] encrypt(String key, byte[] data) {
        return doFinal(Cipher.ENCRYPT_MODE, key, data);
    }

    /**
     * @hide 解密; null when the key does not fit the data
     */
    public static byte[] decrypt(String key, byte[] data) {
        return doFinal(Cipher.DECRYPT_MODE, key, data);
    }

    static byte[] keyBytes(String key) throws Exception {
        // A null key counts as "" and so goes through MD5.
        byte[] raw = (key == null ? "" : key).getBytes("UTF-8");
        // Lengths are UTF-8 bytes, not characters. A 32-character hex key is 32 bytes, so AES-256,
        // while a 16-character key with a non-ASCII character is longer and gets hashed.
        if (raw.length == 16 || raw.length == 24 || raw.length == 32) {
            return raw;
        }
        return MessageDigest.getInstance("MD5").digest(raw);
    }

    private static byte[] doFinal(int mode, String key, byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            // ECB takes no IV, so the key and the cipher bytes alone are enough to decrypt.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(keyBytes(key), "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
