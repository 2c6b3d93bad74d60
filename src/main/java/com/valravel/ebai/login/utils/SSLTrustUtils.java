/*
 * Builds a TLS socket factory whose trust manager first checks that the server's leaf certificate
 * is inside its validity period. It then passes the whole chain to the platform's default trust
 * manager. It also supplies a hostname verifier that delegates to the platform default.
 * createSSLSocketFactory returns null if the TLS context cannot be created or initialised.
 */
package com.valravel.ebai.login.utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * ssl工具类
 */
public class SSLTrustUtils {

    /**
     * 创建SSLSocketFactory
     */
    public static SSLSocketFactory createSSLSocketFactory() {

        SSLSocketFactory ssfFactory = null;
        try {
            // 创建TLS类型的SSLContext对象，TLS是应用于Internet的标准安全协议
            SSLContext sc = SSLContext.getInstance("TLS");

            // 用TrustAllManager初始化SSLContext，第一个参数是密钥管理器，第二个是用来验证服务器端证书的证书管理器
            sc.init(null, new TrustManager[]{new TrustAllManager ()}, new SecureRandom());

            // 通过sslContext获取SSLSocketFactory对象
            ssfFactory = sc.getSocketFactory();
        } catch (Exception ignored) {

        }
        return ssfFactory;
    }


    /**
     * 使用系统默认规则校验主机名
     */
    public static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // This delegates to the connection-wide default verifier, so host names are checked
            // the way HttpsURLConnection checks them by default.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }


    public static class TrustAllManager implements X509TrustManager {

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                // Only the first certificate in the chain is date-checked here. An empty chain
                // throws when indexed and is reported as not valid.
                chain[0].checkValidity();
            } catch (Exception e) {
                throw new CertificateException("Certificate not valid or trusted.");
            }
            // 证书链还需由系统信任的根证书签发
            defaultTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public void checkClientTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

        private static X509TrustManager defaultTrustManager() throws CertificateException {
            try {
                // The default trust manager is looked up again on every server check, so none is
                // cached between handshakes.
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's installed trusted root
                // certificates.
                factory.init((KeyStore) null);
                // The first X509TrustManager found is used; if there is none, a
                // CertificateException is thrown below.
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No default trust manager.");
        }

    }

}
