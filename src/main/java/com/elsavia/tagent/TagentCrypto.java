package com.elsavia.tagent;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The crypto of the saved event files: AES-128/CBC with a key made from the app key's MD5,
 * a random IV in front, the whole in Base64. The upload server undoes it with the same class.
 */
public final class TagentCrypto {
    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";
    private final SecretKeySpec key;

    public TagentCrypto(String appKey) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest((appKey == null ? "" : appKey).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        this.key = new SecretKeySpec(digest, "AES");
    }

    /** The text encrypted, or null when it cannot be. */
    public String encrypt(String text) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** The text back, or null when it is not something this key encrypted. */
    public String decrypt(String encrypted) {
        try {
            byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
            if (data.length <= 16) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, 16));
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
