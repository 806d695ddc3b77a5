package com.bradenex.amariswillard.utility;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256-CBC with PKCS5 padding. The key and IV are text: their UTF-8 bytes are copied into a
 * 32-byte key and a 16-byte IV, padded with zeros or cut to fit. The cipher text is Base64.
 */
public class AESLib {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * A random IV of length letters and digits, sent beside the cipher text.
     */
    public static String generateRandomIV(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return builder.toString();
    }

    /**
     * The first length characters of the lower-case hex SHA-256 of text.
     */
    public static String SHA256(String text, int length) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // %02x keeps leading zeros, so every byte gives exactly two characters.
            hex.append(String.format("%02x", b));
        }
        // A 32-byte digest gives 64 hex characters; a larger length returns all 64 instead of
        // throwing.
        return hex.substring(0, Math.min(length, hex.length()));
    }

    public String encrypt(String text, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // fit gives the sizes AES needs: 32 key bytes make AES-256, and the IV must be one 16-byte
        // block.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(fit(key, 32), "AES"), new IvParameterSpec(fit(iv, 16)));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // Base64.DEFAULT wraps lines every 76 characters and ends with a newline.
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    private static byte[] fit(String text, int size) {
        byte[] result = new byte[size];
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // A 10-byte text leaves bytes 10 to 31 of a 32-byte key zero. A 40-byte text loses its
        // last 8.
        System.arraycopy(bytes, 0, result, 0, Math.min(bytes.length, size));
        return result;
    }
}
