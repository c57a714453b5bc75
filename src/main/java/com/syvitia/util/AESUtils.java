/*
 * Both public methods build a new cipher through cipher() and turn any exception into a log line
 * plus "". Encrypting "" still yields padded output, so "" from encrypt always means failure.
 */
package com.syvitia.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 with Base64 text, for values the SDK keeps on the device. A value that cannot be
 * encrypted or decrypted gives "".
 */
public class AESUtils {
    public static String encryptAndBase64Encode(String data, byte[] key, byte[] iv) {
        try {
            // The text is taken as UTF-8 bytes, and NO_WRAP keeps line breaks out of the Base64
            // result.
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.e("AESUtils", "encrypt", e);
            return "";
        }
    }

    public static String decryptBase64EncodeData(String data, byte[] key, byte[] iv) {
        try {
            // The steps run in the reverse order of encrypt: Base64 first, then AES, then UTF-8. A
            // wrong key or IV, or damaged data, usually fails on the padding and gives "".
            return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.e("AESUtils", "decrypt", e);
            return "";
        }
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws Exception {
        // A new Cipher is made on every call because Cipher objects keep state; the key must be
        // 16, 24 or 32 bytes and the IV 16, or init throws.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
