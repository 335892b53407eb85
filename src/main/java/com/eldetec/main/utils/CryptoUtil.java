package com.eldetec.main.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of the preference keys and values. Mode 1 (keys) is deterministic: the IV is
 * derived from the text with HMAC-SHA256, so the same key always gives the same text and a stored
 * entry is found again. Mode 2 (values) uses a random IV. Both give Base64 of IV + ciphertext, so
 * decrypt reads either.
 */
public final class CryptoUtil {

    private static final int IV_LENGTH = 16;
    private static SecretKeySpec aesKey;
    private static SecretKeySpec macKey;
    private static final SecureRandom RANDOM = new SecureRandom();

    private CryptoUtil() {
    }

    public static synchronized void initCiphers(String secret) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512").digest(secret.getBytes(StandardCharsets.UTF_8));
            aesKey = new SecretKeySpec(Arrays.copyOfRange(digest, 0, 32), "AES");
            macKey = new SecretKeySpec(Arrays.copyOfRange(digest, 32, 64), "HmacSHA256");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns null when the ciphers are not set up or encryption fails. */
    public static String encrypt(String text, int mode) {
        if (text == null || aesKey == null) {
            return null;
        }
        try {
            byte[] plain = text.getBytes(StandardCharsets.UTF_8);
            byte[] iv;
            if (mode == 1) {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(macKey);
                iv = Arrays.copyOf(mac.doFinal(plain), IV_LENGTH);
            } else {
                iv = new byte[IV_LENGTH];
                RANDOM.nextBytes(iv);
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain);
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            LogUtil.e("CryptoUtil", "encrypt", e);
            return null;
        }
    }

    /** Returns null for text that is empty, not Base64 or not encrypted with the current key. */
    public static String decrypt(String text) {
        if (text == null || text.isEmpty() || aesKey == null) {
            return null;
        }
        try {
            byte[] in = Base64.getDecoder().decode(text);
            if (in.length <= IV_LENGTH) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(in, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            LogUtil.e("CryptoUtil", "decrypt", e);
            return null;
        }
    }
}
