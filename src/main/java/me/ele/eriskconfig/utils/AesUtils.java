/*
 * Encrypts and decrypts strings with AES in CBC mode, using cipher mode NoPadding and padding the
 * data here instead. The key is padded with PADDING_DATA bytes and the plaintext with zero bytes,
 * each up to a multiple of 16, and the ciphertext is returned as Base64. Decryption reverses these
 * steps and then cuts the result at its first zero byte. A plaintext that contains a zero byte
 * therefore comes back cut short at that byte.
 */
package me.ele.eriskconfig.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    private static final int BLOCK_SIZE = 16;
    private static final byte PADDING_DATA = (byte)0x41;
    private static final String IV_DATA = "eleaesele2017208";
    private byte [] iv = IV_DATA.getBytes();

    /**
     * Rounds the key's default-charset bytes up to the next multiple of 16. A 10-byte key becomes
     * 10 + 16 - 10 = 16 bytes (AES-128), and a 20-byte key becomes 32 bytes (AES-256). Keys longer
     * than 32 bytes round up to 48 or more, which Cipher.init rejects.
     */
    private byte[] getKeyBuff(String key) {
        byte[] temp_key = key.getBytes();
        int key_buff_len = temp_key.length;
        if (temp_key.length % BLOCK_SIZE != 0) {
            key_buff_len = temp_key.length + BLOCK_SIZE - temp_key.length % BLOCK_SIZE;
        }
        byte[] key_buff = new byte[key_buff_len];
        for (int i = 0; i < key_buff.length; ++i) {
            if (i < temp_key.length) {
                key_buff[i] = temp_key[i];
            } else {
                key_buff[i] = PADDING_DATA;
            }
        }
        return key_buff;
    }

    /**
     * The zero fill is needed because NoPadding only accepts whole 16-byte blocks; a 5-byte
     * plaintext becomes 16 bytes, 11 of them zero.
     */
    private byte[] getPlainBuff(String plain) {
        byte[] temp_plain = plain.getBytes();
        int plain_buff_len = temp_plain.length;
        if (temp_plain.length % BLOCK_SIZE != 0) {
            plain_buff_len = temp_plain.length + BLOCK_SIZE - temp_plain.length % BLOCK_SIZE;
        }
        byte[] plain_buff = new byte[plain_buff_len];
        for (int i = 0; i < plain_buff.length; ++i) {    
            if(i < temp_plain.length){
                plain_buff[i] = temp_plain[i];
            }
            else{
                plain_buff[i] = 0x0;
            }
        }
        return plain_buff;
    }


    public String aesEncrypt(String key, String plain) throws Exception{
        byte[] key_buff = getKeyBuff(key);
        byte[] plain_buff = getPlainBuff(plain);
        // cipher
        Cipher cip = Cipher.getInstance("AES/CBC/NoPadding");
        SecretKeySpec keySpec = new SecretKeySpec(key_buff,"AES");
        IvParameterSpec ivspec = new IvParameterSpec(iv);
        cip.init(Cipher.ENCRYPT_MODE, keySpec,ivspec);
        byte[] cipherText = cip.doFinal(plain_buff);
        // Flag 0 is Base64.DEFAULT, which breaks long output into lines; aesDecrypt decodes with
        // the same flag.
        return Base64.encodeToString(cipherText, 0);
    }

    /**
     * Counts the bytes before the first zero, or returns the whole length if there is none.
     */
    private int strlen(byte[] buff){
        int len = 0;
        while (len < buff.length) {
            if (buff[len] == 0) {
                break;
            }
            len++;
        }
        return len;
    }

    private String byteBuff2String(byte[] buff){
        int real_len = strlen(buff);
        byte[] real_buff = new byte[real_len];
        System.arraycopy(buff, 0, real_buff, 0, real_len);
        return new String(real_buff);
    }

    public String aesDecrypt(String key, String encryVal) throws Exception {
        byte[] key_buff = getKeyBuff(key);
        byte[] encode_buff = Base64.decode(encryVal, 0);
        // Input that is not a whole number of blocks cannot be decrypted under NoPadding, so null
        // is returned instead of letting doFinal throw.
        if (encode_buff.length % BLOCK_SIZE != 0) {
            return null;
        }
        //cipher
        Cipher cip = Cipher.getInstance("AES/CBC/NoPadding");
        SecretKeySpec keySpec = new SecretKeySpec(key_buff, "AES");
        IvParameterSpec ivspec = new IvParameterSpec(iv);
        cip.init(Cipher.DECRYPT_MODE, keySpec,ivspec);
        // byteBuff2String drops the zero padding that getPlainBuff added.
        return byteBuff2String(cip.doFinal(encode_buff));
    }
}
