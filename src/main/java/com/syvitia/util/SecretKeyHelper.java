package com.syvitia.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Derives a storage key from a secret: its SHA-256, as 64 hex characters.
 */
public class SecretKeyHelper {
    public String mix(String secret) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
