/*
 * getMD5ofStr is an instance method, so callers create an MD5 first; the input is hashed as UTF-8
 * bytes.
 */
package com.syvitia.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a string, as 32 upper-case hex digits.
 */
public class MD5 {

    public String getMD5ofStr(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // "%02X" writes each byte, including negative ones, as two upper-case digits: -1
                // gives "FF" and 10 gives "0A".
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
