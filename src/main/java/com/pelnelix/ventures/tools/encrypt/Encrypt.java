/*
 * Encrypts and decrypts strings with AES built fresh per call from a timestamp and a random
 * string, plus helpers for random strings, hex MD5 and plain Base64. encrypt and decrypt share
 * cipher, so the same timestamp and randomNum must be used on both sides.
 */
package com.pelnelix.ventures.tools.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server's encrypted messages: AES/CBC with the key made from the message's timestamp and
 * random string (the first 16 characters of MD5(timestamp + random)) and the random string as IV,
 * Base64 on the wire.
 */
public class Encrypt {

    /**
     * 62 letters and digits; getRandomString picks each character from this set independently.
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String encrypt(String data, String timestamp, String randomNum) throws Exception {
        // The plaintext is encoded as UTF-8 and the ciphertext as Base64 with NO_WRAP, so the
        // result has no line breaks.
        byte[] out = cipher(Cipher.ENCRYPT_MODE, timestamp, randomNum).doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String data, String timestamp, String randomNum) throws Exception {
        // The input must be NO_WRAP-style Base64 of a whole number of 16-byte blocks with valid
        // padding, or doFinal throws.
        byte[] out = cipher(Cipher.DECRYPT_MODE, timestamp, randomNum).doFinal(Base64.decode(data, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String timestamp, String randomNum) throws Exception {
        // The MD5 hex is 32 ASCII characters; the first 16 become 16 key bytes, which gives
        // AES-128.
        byte[] key = MD5(timestamp + randomNum).substring(0, 16).getBytes(StandardCharsets.UTF_8);
        // Only the first 16 bytes are used as the IV. A randomNum of fewer than 16 UTF-8 bytes
        // makes IvParameterSpec throw, so callers pass getRandomString(16) or longer.
        byte[] iv = randomNum.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv, 0, 16));
        return cipher;
    }

    /** A random string of letters and digits. */
    public static String getRandomString(int length) {
        StringBuilder out = new StringBuilder(length);
        // A length of 0 returns an empty string.
        for (int i = 0; i < length; i++) out.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        return out.toString();
    }

    /** The lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String MD5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        // Masking with 0xff and using %02x keeps leading zeros, so the output is always 32
        // characters.
        for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
        return hex.toString();
    }

    /**
     * Plain Base64 of the UTF-8 bytes, with no encryption.
     */
    public static String encryptBASE64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
