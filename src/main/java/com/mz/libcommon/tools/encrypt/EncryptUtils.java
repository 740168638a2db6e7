/*
 * Symmetric string encryption shared with the server: cipher hashes the key string into AES key
 * bytes and sets up a cipher in the requested mode. The two public methods encrypt to, or decrypt
 * from, single-line Base64. Each returns null on any failure instead of throwing.
 */
package com.mz.libcommon.tools.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与服务端约定的对称加密：AES/ECB/PKCS5Padding，密钥为游戏key的MD5，密文Base64
 */
public class EncryptUtils {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static Cipher cipher(int mode, String key) throws Exception {
        // MD5 always yields 16 bytes, so a key string of any length becomes a valid AES-128 key.
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher;
    }

    public static String encodeString(String text, String key) {
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the output on one line with no trailing newline, matching the flag
            // decodeString uses.
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decodeString(String text, String key) {
        try {
            byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A wrong key, bad padding, malformed Base64 or null text all end here, so callers
            // such as LoginBean.getUinfoJson must expect null.
            return null;
        }
    }
}
