/*
 * Builds random alphanumeric strings and lowercase MD5 hex digests of UTF-8 text.
 */
package com.zenderel;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Random;

public class HashUtils {
    /**
     * nextInt(62) gives 0 to 61, one index for each of the 62 letters and digits in the seed, so
     * each call to count produces count characters; a count of 0 or less gives "".
     */
    public static String randomAlphanumeric(int count) {
        int maxRandom = 62;
        StringBuilder builder = new StringBuilder();
        Random random = new Random();
        String seed = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        for (int i = 0; i < count; i++) {
            int index = random.nextInt(maxRandom);
            builder.append(seed.charAt(index));
        }
        return builder.toString();
    }

    /**
     * Null input returns null, and a failure to get or run the digest returns "".
     */
    public static String md5Hex(String schemaField) {
        if (schemaField == null) {
            return null;
        } else {
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            try {
                byte[] bytes = schemaField.getBytes(Charset.forName("UTF-8"));
                byte[] md5 = digest.digest(bytes);
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < md5.length; i++) {
                    // Masking with 255 turns the signed byte into 0 to 255, so a byte of -1
                    // becomes ff instead of a negative value.
                    int val = md5[i] & 255;
                    // Values below 16 are padded, so 10 becomes 0a and every digest is 32 hex
                    // characters.
                    if (val < 16) {
                        builder.append("0");
                    }
                    builder.append(Integer.toHexString(val));
                }
                return builder.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }
}
