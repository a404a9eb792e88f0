// Stand-in for the RSA helper of the maker's sign-in SDK (not published), under the shrunk name
// the app calls it by: com.qihoo360.accounts.a.a.g (see f for the protocol). Keys are RSA public
// keys as Base64 X.509 text (line breaks allowed). a(text, key) encrypts UTF-8 text with the
// public key (RSA/ECB/PKCS1Padding, in blocks of key size - 11 bytes) and returns Base64;
// b(text, key) opens Base64 data the server made with its private key (blocks of key size) and
// returns the UTF-8 text. Both throw IllegalArgumentException when the key or data is bad.
package com.qihoo360.accounts.a.a;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class g {
    private g() {
    }

    private static RSAPublicKey publicKey(String key) throws Exception {
        byte[] encoded = Base64.decode(key, Base64.DEFAULT);
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    private static byte[] run(Cipher cipher, byte[] input, int blockSize) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < input.length; offset += blockSize) {
            out.write(cipher.doFinal(input, offset, Math.min(blockSize, input.length - offset)));
        }
        return out.toByteArray();
    }

    /** Encrypts text with the RSA public key. */
    public static String a(String text, String key) {
        try {
            return encrypt(text, key);
        } catch (Exception ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    private static String encrypt(String text, String key) throws Exception {
        RSAPublicKey rsaKey = publicKey(key);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, rsaKey);
        int keyBytes = (rsaKey.getModulus().bitLength() + 7) / 8;
        byte[] sealed = run(cipher, text.getBytes("UTF-8"), keyBytes - 11);
        return Base64.encodeToString(sealed, Base64.NO_WRAP);
    }

    /** Opens data made with the matching RSA private key, using the public key. */
    public static String b(String text, String key) {
        try {
            return open(text, key);
        } catch (Exception ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    private static String open(String text, String key) throws Exception {
        RSAPublicKey rsaKey = publicKey(key);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, rsaKey);
        int keyBytes = (rsaKey.getModulus().bitLength() + 7) / 8;
        byte[] opened = run(cipher, Base64.decode(text, Base64.DEFAULT), keyBytes);
        return new String(opened, "UTF-8");
    }
}
