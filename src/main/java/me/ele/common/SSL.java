/*
 * Builds a TLS socket factory that trusts certificates carried in a bundled raw resource, and
 * falls back to the platform's default trust store. get caches the factory with double-checked
 * locking on the volatile field, so create runs once unless it is called directly. create loads
 * the certificates through loadKeyStore and turns the store into trust managers through
 * loadSSLFactory; if either step fails, it uses loadSSLFactory(null).
 */
package me.ele.common;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import me.ele.foundation.Application;
import me.ele.foundation.R;
import me.ele.util.IOUtils;
import me.ele.util.MTPngReader;

public class SSL {
    private static final int MTCT = 1836335988;
    private volatile static SSLSocketFactory factory;

    public static SSLSocketFactory get() {
        if (factory == null) {
            synchronized (SSL.class) {
                if (factory == null) {
                    factory = create();
                }
            }
        }

        return factory;
    }

    /**
     * Failures are absorbed in stages. Any exception while loading the store, or a security
     * exception while building from it, leads to the default factory. Only when TLS itself is
     * unavailable does it throw AssertionError.
     */
    public static SSLSocketFactory create() {
        SSLSocketFactory sslSocketFactory = null;

        KeyStore keyStore = null;

        try {
            Context app = me.ele.foundation.Application.getApplicationContext();
            keyStore = app == null ? null : loadKeyStore(app);
        } catch (Exception ie) {
            // ignoring
        }

        try {
            sslSocketFactory = keyStore == null ? null : loadSSLFactory(keyStore);
        } catch (GeneralSecurityException e) {
            sslSocketFactory = null;
        }

        try {
            return sslSocketFactory == null ? loadSSLFactory(null) : sslSocketFactory;
        } catch (GeneralSecurityException e) {
            throw new AssertionError("no TLS");
        }
    }

    private static SSLSocketFactory loadSSLFactory(KeyStore keyStore) throws GeneralSecurityException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null store selects the platform's default trusted certificates.
        trustManagerFactory.init(keyStore);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustManagers, null);
        return sslContext.getSocketFactory();
    }

    /**
     * Reads the resource chunk by chunk and parses each chunk whose type equals MTCT as an X.509
     * certificate. Certificates outside their validity period are skipped, and the rest are stored
     * as mt_0, mt_1 and so on, counting only accepted ones. A chunk that fails to parse throws out
     * of this method. The store is returned even if it is empty.
     */
    private static KeyStore loadKeyStore(Context context) throws GeneralSecurityException, IOException {
        MTPngReader in = null;
        try {
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            ks.load(null);
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            InputStream is = context.getResources().openRawResource(R.raw.foundation_logo);
            in = new MTPngReader(is);
            MTPngReader.ChunkBlock block;
            int trustIndex = 0;
            while ((block = in.readBlock()) != null) {
                if (block.type == MTCT) {
                    X509Certificate certificate = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(block.data));
                    try {
                        certificate.checkValidity();
                        ks.setCertificateEntry("mt_" + trustIndex, certificate);
                        trustIndex++;
                    } catch (CertificateException e) {
                        // ignoring
                    }
                }
            }

            return ks;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }
}
