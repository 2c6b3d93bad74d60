/*
 * Encrypts and decrypts byte arrays with AES/CBC/PKCS5Padding, building a new Cipher, key and IV
 * from the string arguments on every call, so data round-trips only when both calls get the same
 * key and iv.
 */
package com.valravel.ebai.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@SuppressWarnings("unused")
public final class AESUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String ALGORITHM_NAME = "AES";

    private AESUtils() {
    }

    public static byte[] encrypt(String iv, String key, byte[] data) throws Exception {
        // The key's byte length sets the AES size: 16, 24 or 32 bytes are accepted, and any other
        // length makes init throw.
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), ALGORITHM_NAME);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The IV must encode to 16 bytes, the AES block size.
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(String iv, String key, byte[] data) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), ALGORITHM_NAME);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        return cipher.doFinal(data);
    }

}
