/*
 * Produces lowercase hexadecimal MD5 digests of strings and files: md5 and md5OfFile each hash
 * their input and hand the digest bytes to toHex.
 */
package com.qihoo360.antilostwatch.manager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class Md5Util {

    public static String md5(String src) {
        // Returns null for null input; any exception, such as a missing algorithm, is logged and
        // also yields null.
        String res = null;
        try {
            if (src != null) {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                // Hashing the UTF-8 bytes makes the result independent of the platform's default
                // charset.
                messageDigest.update(src.getBytes("UTF-8"));
                res = toHex(messageDigest.digest());
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = null;
        }

        return res;
    }

    public static String toHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();

        //把数组每一字节换成16进制连成md5字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];

            // Java bytes are signed, so adding 256 maps -1 to 255, which prints as ff.
            if (digital < 0) {
                digital += 256;
            }
            // Pads single hex digits, so 10 becomes 0a; every byte then takes two characters,
            // which gives 32 for an MD5 digest.
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }

    public static String md5OfFile(String path) {
        String result = null;
        File f_temp = new File(path);
        // A missing path or a directory returns null without opening anything.
        if (f_temp.exists() && f_temp.isFile()) {
            FileInputStream in = null;
            MessageDigest MD5 = null;
            try {
                MD5 = MessageDigest.getInstance("MD5");
                in = new FileInputStream(f_temp);
                byte[] buffer = new byte[1024];
                int len = 0;
                // Reads in 1024-byte chunks and feeds only the len bytes actually read, so a short
                // final chunk is hashed correctly.
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    MD5.update(buffer, 0, len);
                }
                // An exception while reading leaves result null; the finally block closes the
                // stream either way.
                result = toHex(MD5.digest());
            } catch (Exception e) {

            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                }
            }

        }

        return result;
    }


}
