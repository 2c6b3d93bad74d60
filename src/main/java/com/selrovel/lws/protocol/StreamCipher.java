/*
 * Holds the RSA and AES primitives for one end of a connection. The client loads the server's
 * certificate so it can verify signatures and encrypt with RSA, while the server loads its private
 * key so it can sign and decrypt. Both ends then share an AES key, generated by the client or
 * restored from a session, which protects packet data. Each cipher exists only after its init
 * method has run, so that method must come before the matching encrypt, decrypt, sign or verify
 * call.
 */
package com.selrovel.lws.protocol;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class StreamCipher {

    public static final String RSA_SIGNATURE = "MD5withRSA";
    public static final String RSA_CIPHER = "RSA/ECB/PKCS1PADDING";
    /**
     * ECB with no padding accepts only whole 16-byte blocks, which is why encryptData pads through
     * Utils.padding and decryptData unpads.
     */
    public static final String AES_CIPHER  = "AES/ECB/NoPadding";

    /**
     * Whichever RSA init ran last sets this field, in verify mode for a public key or in sign mode
     * for a private key.
     */
    public Signature rsaSignature;
    public Cipher rsaPublicKey;
    public Cipher rsaPrivateKey;
    public Cipher aesEncryptKey;
    public Cipher aesDecryptKey;
    private byte[] aesKey;

    public byte[] signData(byte[] input) throws SignatureException {
        rsaSignature.update(input);
        return rsaSignature.sign();
    }

    /**
     * Signature.verify resets the object, so the same instance can check the next input.
     */
    public boolean verifyData(byte[] input, byte[] sinature) throws SignatureException {
        rsaSignature.update(input);
        return rsaSignature.verify(sinature);
    }

    public byte[] encryptKey(byte[] data) throws GeneralSecurityException {
        return rsaPublicKey.doFinal(data);
    }

    public byte[] decryptKey(byte[] data) throws GeneralSecurityException {
        return rsaPrivateKey.doFinal(data);
    }

    public byte[] encryptData(byte[] data) throws GeneralSecurityException {
        return encryptData(data, 0, data.length);
    }

    public byte[] encryptData(byte[] data, int off, int length) throws GeneralSecurityException {
        return aesEncryptKey.doFinal(Utils.padding(data, off, length));
    }

    public byte[] decryptData(byte[] data) throws GeneralSecurityException {
        return Utils.unpadding(aesDecryptKey.doFinal(data));
    }

    /**
     * The given array is stored as it is and returned by getAESKey, which is used for the
     * signature check and when saving a session.
     */
    public void initAESKey(byte[] key) throws Exception {
        this.aesKey = key;
        Key aesKey = new SecretKeySpec(key, "AES");

        aesDecryptKey = Cipher.getInstance(AES_CIPHER);
        aesDecryptKey.init(Cipher.DECRYPT_MODE, aesKey);

        aesEncryptKey = Cipher.getInstance(AES_CIPHER);
        aesEncryptKey.init(Cipher.ENCRYPT_MODE, aesKey);
    }

    public void initPublicRsaKey(PublicKey key) throws GeneralSecurityException {
        rsaSignature = Signature.getInstance(RSA_SIGNATURE);
        rsaSignature.initVerify(key);
        rsaPublicKey = Cipher.getInstance(RSA_CIPHER);
        rsaPublicKey.init(Cipher.ENCRYPT_MODE, key);
    }

    /**
     * Expects the bytes of an X.509 certificate, not a bare key, and uses the certificate's public
     * key.
     */
    public void initPublicRsaKey(byte[] pubkey)
        throws GeneralSecurityException {
        InputStream inputStream = new ByteArrayInputStream(pubkey);
        CertificateFactory certificateFactory = CertificateFactory
            .getInstance("X509");
        Certificate certificate = certificateFactory
            .generateCertificate(inputStream);
        initPublicRsaKey(certificate.getPublicKey());
    }

    public void initPrivateRsaKey(PrivateKey key) throws GeneralSecurityException {
        rsaSignature = Signature.getInstance(RSA_SIGNATURE);
        rsaSignature.initSign(key);
        rsaPrivateKey = Cipher.getInstance(RSA_CIPHER);
        rsaPrivateKey.init(Cipher.DECRYPT_MODE, key);
    }

    /**
     * A 256-bit key is a 32-byte array, which is stored and loaded into both AES ciphers.
     */
    public void genAESKey() throws Exception{
        KeyGenerator keygen = KeyGenerator.getInstance("AES");
        keygen.init(256);
        this.aesKey=keygen.generateKey().getEncoded();
        initAESKey(aesKey);
    }

    public byte[] getAESKey(){
        return aesKey;
    }

}
