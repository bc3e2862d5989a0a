/*
 * Hashes a string with MD5 and writes the digest out as hexadecimal text.
 */
package com.lanravel.yunzhubo.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * MD5 of the UTF-8 bytes of str, as 32 lower-case hex digits.
     */
    public static String EncoderByMd5(String str) {
        try {
            // A null str throws NullPointerException here.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps negative bytes to 0–255, and %02x pads to two digits:
                // byte 10 gives "0a" and byte -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform provides MD5.
            throw new IllegalStateException(e);
        }
    }
}
