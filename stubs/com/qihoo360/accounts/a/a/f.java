// Stand-in for a hashing helper of the maker's sign-in SDK (not published), under the shrunk name
// the app calls it by: com.qihoo360.accounts.a.a.f. The app uses a(String) for the request
// signature and for password hashes: the lowercase hex MD5 of the UTF-8 text.
//
// Sign-in protocol as the app's net/ classes use this SDK (for whatever stands in for the server):
//   request:  parad = e.a(query text, k), key = g.a(token, signKey), plus method and from; the
//             query text ends in sig = f.a(sorted "name=value" pairs + salt); token is 117 random
//             letters/digits and k is its last 8 characters; signKey is the server's RSA public
//             key (X.509, Base64).
//   answer:   {"errno":0,"ret":e.a(payload, k)}; or errno 1021001 with ret = a new key made with
//             the server's RSA private key, which g.b opens with the public key.
package com.qihoo360.accounts.a.a;

import java.security.MessageDigest;

public final class f {
    private f() {
    }

    public static String a(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16));
                hex.append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
