/*
 * Static helpers that build MD5 hex digests of bytes or of UTF-8 strings, and that pick a random
 * integer in a range.
 */
package com.jalvator.ads.ad.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    /**
     * Returns 32 lower-case hex characters, or "" when MD5 is not available.
     */
    public static String getMD5OfBytes(byte[] b){
        String ret = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(b);
            byte[] bytes = md.digest();
            for (int i = 0; i < bytes.length; i ++) {
                // adding 256 gives three hex digits per byte; the leading one is dropped
                String tt = Integer.toString((bytes[i] & 0xFF) + 256, 16);

                // For example, byte 0x0A gives 10 + 256 = 266, which is "10a", and substring(1)
                // leaves "0a", so every byte yields two digits.
                ret += tt.substring(1);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Null input returns null, while a failure to get MD5 or to hash returns "".
     */
    public static String getMD5OfString(String value) {
        if (value == null) {
            return null;
        }
        byte[] digest = null;
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        try {
            digest = md5.digest(value.getBytes(Charset.forName("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digest.length; i++){
            int a = digest[i] & 0xFF;
            // Pads values below 16 so every byte gives two hex digits; for example, 0x05 becomes
            // "05", not "5".
            if (a < 0x10) sb.append("0");
            sb.append(Integer.toHexString(a));
        }
        return sb.toString();
    }

    /**
     * 返回随机数
     *
     * @param min
     * @param max
     * @return
     */
    public static int randomInteger(int min, final int max) {
        // The result lies in [min, max) because Math.random() is below 1 and intValue truncates.
        // For example, with min 3 and max 5 the scaled value is under 2, which truncates to 0 or 1
        // and gives 3 or 4.
        return min + new Double(Math.random() * (max - min)).intValue();
    }
}
