/*
 * Default EIMHttpService that runs requests asynchronously on one OkHttpClient, whose TLS setup
 * uses MyTrustManager. sendRequest turns EIMNetworkOptions into an OkHttp request, adding headers
 * and, for POST, a form or JSON body. It then enqueues the request and reports either the status
 * code, body stream and header map, or a failure with code "-1". MyTrustManager checks the leaf
 * certificate's validity period and then defers to the platform's default X509 trust manager.
 */
package me.ele.im.uikit;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import me.ele.im.uikit.network.EIMHttpService;
import me.ele.im.uikit.network.EIMNetworkOptions;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

class EIMHttpServiceDefaultImpl implements EIMHttpService {

    private OkHttpClient client;

    EIMHttpServiceDefaultImpl() {
        // Two MyTrustManager instances are created, one installed in the SSLContext and one given
        // to OkHttp, and each builds its own platform trust manager.
        client = new OkHttpClient().newBuilder().sslSocketFactory(createSSLSocketFactory(), new MyTrustManager()).build();
    }

    @Override
    public void sendRequest(EIMNetworkOptions options, final ResponseCallback callback) {
        // url() runs outside the try block, so a malformed or null URL throws straight to the
        // caller.
        Request.Builder requestBuilder = new Request.Builder().url(options.getUrl());

        // A key may carry several values. Each non-empty value is added with addHeader, so none
        // replaces another, while null lists and empty values are skipped.
        if (options.getHeaders() != null) {
            for (Map.Entry<String, List<String>> entry : options.getHeaders().entrySet()) {
                if (entry.getValue() != null) {
                    for (String value : entry.getValue()) {
                        if (!TextUtils.isEmpty(value)) {
                            requestBuilder.addHeader(entry.getKey(), value);
                        }
                    }
                }
            }
        }

        // Only the exact string "POST" adds a body; any other method, including lower case, leaves
        // OkHttp's default GET. A POST needs a non-null type because getType is dereferenced, and
        // any type other than form is sent as JSON.
        if ("POST".equals(options.getMethod())) {
            MediaType mediaType = options.getType().equals(EIMNetworkOptions.Type.form)
                    ? MediaType.parse("application/x-www-form-urlencoded; charset=utf-8") : MediaType.parse("application/json; charset=utf-8");

            requestBuilder.post(RequestBody.create(mediaType, options.getBody()));
        }

        try {
            // The callbacks run on OkHttp worker threads, not the caller's thread. The catch
            // covers only errors thrown while enqueuing, and in that case the callback is never
            // called.
            client.newCall(requestBuilder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Every I/O failure maps to the code "-1", with the full stack trace as the
                    // message.
                    callback.onFail("-1", Log.getStackTraceString(e));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body stream is handed over open and unread, and the callback reads it.
                    callback.onResponse(response.code(), response.body().byteStream(), response.headers().toMultimap());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, after printing the exception, if the TLS context cannot be created or
     * initialised.
     */
    private SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory sSLSocketFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{
                    new MyTrustManager()
            }, new SecureRandom());
            sSLSocketFactory = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sSLSocketFactory;
    }

    public static class MyTrustManager implements X509TrustManager {

        // Platform trust manager that verifies the certificate chain against the system CAs
        private final X509TrustManager defaultTrustManager = createDefaultTrustManager();

        /**
         * Takes the first X509TrustManager from the default factory initialised with the system
         * key store. Returns null if there is none or if setup fails.
         */
        private static X509TrustManager createDefaultTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // An empty or null chain also ends up here, because reading chain[0] throws and any
            // exception becomes a CertificateException.
            try {
                chain[0].checkValidity();
            } catch (Exception e) {
                throw new CertificateException("Certificate not valid or trusted.");
            }
            // Without a platform trust manager, every server chain is rejected.
            if (defaultTrustManager == null) {
                throw new CertificateException("Certificate not valid or trusted.");
            }
            defaultTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Without a platform trust manager, no issuers are advertised.
            if (defaultTrustManager != null) {
                return defaultTrustManager.getAcceptedIssuers();
            }
            return new X509Certificate[0];
        }
    }
}
