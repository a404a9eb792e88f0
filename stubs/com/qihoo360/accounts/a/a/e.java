// Stand-in for the symmetric cipher helper of the maker's sign-in SDK (not published), under the
// shrunk name the app calls it by: com.qihoo360.accounts.a.a.e. The app encrypts each request's
// query with an 8-character session key and decrypts the answer with the same key (see f for the
// protocol). Cipher: DES/ECB/PKCS5Padding, key = the first 8 bytes of the key's UTF-8 text,
// text as UTF-8, cipher text as Base64 without line breaks.
package com.qihoo360.accounts.a.a;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class e {
    private e() {
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        DESKeySpec spec = new DESKeySpec(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
        return cipher;
    }

    /** Encrypts plain text with the key; a bad key throws IllegalArgumentException. */
    public static String a(String plainText, String key) {
        if (plainText == null || key == null) {
            return null;
        }
        try {
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plainText.getBytes("UTF-8"));
            return Base64.encodeToString(sealed, Base64.NO_WRAP);
        } catch (Exception ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    /** Decrypts what a(text, key) made; bad data or a wrong key throws IllegalArgumentException. */
    public static String b(String cipherText, String key) {
        if (cipherText == null || key == null) {
            return null;
        }
        try {
            byte[] sealed = Base64.decode(cipherText, Base64.DEFAULT);
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(sealed), "UTF-8");
        } catch (Exception ex) {
            throw new IllegalArgumentException(ex);
        }
    }
}
