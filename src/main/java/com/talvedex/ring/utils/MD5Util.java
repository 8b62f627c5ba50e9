/*
 * Hashes the UTF-8 bytes of a string with MD5 and writes the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.talvedex.ring.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * @return 小写十六进制的MD5值
     */
    public static String getMd5ValueSmall(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder md5 = new StringBuilder();
            for (byte b : digest) {
                // %02x gives two digits per byte, so a byte of 5 becomes 05 and a byte of -1
                // becomes ff.
                md5.append(String.format("%02x", b));
            }
            return md5.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
