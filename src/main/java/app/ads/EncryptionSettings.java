package app.ads;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Quote text in the database is stored as is while useDecryption is off (the default). When on,
 * it is AES with a key made from the SHA-256 of the given key string, as Base64 text.
 */
public class EncryptionSettings {

    public static boolean useDecryption = false;

    /**
     * The 32-byte SHA-256 digest always gives an AES-256 key, whatever the key string's length.
     * The same string always yields the same key.
     */
    private static Cipher cipher(String key, int mode) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(hash, "AES"));
        return cipher;
    }

    public static String encrypt(String key, String plain) throws Exception {
        // While off, text passes through unchanged both ways. Flipping the flag converts no rows
        // already stored.
        if (!useDecryption) return plain;
        return Base64.encodeToString(cipher(key, Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String key, String text) throws Exception {
        if (!useDecryption) return text;
        // Throws unless text is Base64 of data encrypted with this same key string.
        return new String(cipher(key, Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
