package com.obmetra.magic.activity;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts request payloads the way the backend expects them: AES/CBC/PKCS5Padding with a fixed
 * 16-byte key and IV, sent as Base64 without line breaks.
 */
public class CryptoHelper {

    /**
     * The key and IV never change, so the same text always encrypts to the same bytes.
     */
    private static final String KEY = "mw7Q2kLp9XzR4vTe";
    private static final String IV = "c8Hn3JsY6bFq1WdA";

    /**
     * PKCS5 padding rounds the UTF-8 length up to the next multiple of 16, always adding at least
     * one byte. For example, 5 bytes give 16 and 16 bytes give 32.
     */
    public byte[] encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(IV.getBytes("UTF-8")));
        return cipher.doFinal(text.getBytes("UTF-8"));
    }

    /**
     * NO_WRAP keeps the Base64 on one line with no breaks.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
