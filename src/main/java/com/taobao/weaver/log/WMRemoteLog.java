/*
 * Sends log records to a remote server once a handshake has stored its write address.
 * openRemoteLog sends a GET carrying a random client id and checks the RSA-processed reply against
 * a SHA-256 hash of the current GMT minute, the client id and the remote id. On success it saves
 * the write URL in memory and in SharedPreferences. writeRemoteLog queues records under a shared
 * lock and starts a Timer that calls flushPendingLogs every second, and each flush posts the whole
 * queue as a JSON array and clears it. A non-200 reply to an upload erases the stored address, so
 * later flushes stop posting.
 */
package com.taobao.weaver.log;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;

public class WMRemoteLog {
    private static String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArlNJx85tVyR+jWmjFhwT7CAc2o0Fu8NGEhX/yHyJcJSrRgCdXiheAwaE6Nhex8y8uw4U1gIplq8tKqowMFcF7v67AXA4oS68yI6ci7wCSOSI58OsvW1ACD10mG7gmO/8/zphiSDYLZbQLzH29YSutnc5nAabSGZcZ4PG2JwcqefwWK9ei6RJKa10XcZ5e4qU0fQqBlOFSdy4MaBoDBJiGbvrkVfPuic2ApmbwP0vVLcml0WmP+vECpA18xoUAFpvjGgTUdZ9swTjzoQuO4adeWiZNO3lpG5/pZmVuUlufPb9rA8EZW/Tp9/10DCVu0wcga6IROtAiD8O/5xRBOXKDQIDAQAB";
    private static String certificate = "MIIDBjCCAe4CCQC9oohSmwbeRzANBgkqhkiG9w0BAQUFADBFMQswCQYDVQQGEwJBVTETMBEGA1UECBMKU29tZS1TdGF0ZTEhMB8GA1UEChMYSW50ZXJuZXQgV2lkZ2l0cyBQdHkgTHRkMB4XDTE3MDcxMTA4MzM0NVoXDTI3MDcwOTA4MzM0NVowRTELMAkGA1UEBhMCQVUxEzARBgNVBAgTClNvbWUtU3RhdGUxITAfBgNVBAoTGEludGVybmV0IFdpZGdpdHMgUHR5IEx0ZDCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAK5TScfObVckfo1poxYcE+wgHNqNBbvDRhIV/8h8iXCUq0YAnV4oXgMGhOjYXsfMvLsOFNYCKZavLSqqMDBXBe7+uwFwOKEuvMiOnIu8AkjkiOfDrL1tQAg9dJhu4Jjv/P86YYkg2C2W0C8x9vWErrZ3OZwGm0hmXGeDxticHKnn8FivXoukSSmtdF3GeXuKlNH0KgZThUncuDGgaAwSYhm765FXz7onNgKZm8D9L1S3JpdFpj/rxAqQNfMaFABab4xoE1HWfbME486ELjuGnXlomTTt5aRuf6WZlblJbnz2/awPBGVv06ff9dAwlbtMHIGuiETrQIg/Dv+cUQTlyg0CAwEAATANBgkqhkiG9w0BAQUFAAOCAQEAfHHWTBWxiH2pQz2qZLBThlXAjhoaCGbFVcmiEEmAG52GMgh5TZ23ZOD1Chi0+6mXq/eKzJYLAEtZT2CsVRrBVPdqzbPU0phh8dz5RDHEywkfcLIZ8H1v6Kp3nA48URFCtL1PgUaihpoFmoo0phjTpMQH+eYycAwyhRGGFY0XNbfEJO62I93BaybDpSGM9hHWBVTlad/0gG55UkVIeFzCIIWsDm1qiVG9+KeSU418/JHprSJYeKvkghgk/Oz/mznWQvIWsncRY1D0MneusIrKHVIj17/hPqCXncaUkXkBJsQjYSy9Qk3zdeHx1u9EAmsAQzR+EO/oK70sgvBkuFITUA==";
    private static String remoteServerAddressKey = "remoteServerAddress";
    /**
     * Set by openRemoteLog; until then getSharedPreferences returns null and addresses live only
     * in memory.
     */
    private static Application application;
    private static String remoteServerAddress;
    private static Timer timer;
    /**
     * Created on the first write; both adding and draining happen under lock.
     */
    private static ArrayList <JSONObject> pendingLogs;
    private static Object lock = new Object();


    /**
     * Receives openRemoteLog's outcome: true with an empty message, or false with a description.
     */
    public interface CompletionHandler {
        public void result(boolean success, String errorMessage);
    }


    /**
    * public methods
    */

    public static SharedPreferences getSharedPreferences() {
        SharedPreferences sharedPreferences = null;
        if (application != null) {
            // remoteServerAddressKey names both the preferences file and the key inside it.
            sharedPreferences = application.getSharedPreferences(remoteServerAddressKey, application.MODE_PRIVATE);
        }
        return sharedPreferences;
    }
    /**
     * Null clears both the in-memory and the persisted address; commit() writes synchronously on
     * the calling thread.
     */
    public static void setRemoteServerAddress(String a) {
        remoteServerAddress = a;
        if (a == null) {
            if (getSharedPreferences() != null) {
                getSharedPreferences().edit().remove(remoteServerAddressKey).commit();
            }
            return;
        }

        if (getSharedPreferences() != null) {
            getSharedPreferences().edit().putString(remoteServerAddressKey, a).commit();
        }
    }
    /**
     * When preferences exist but hold no address, the result is the empty string rather than null.
     * flushPendingLogs then fails to build a URL and exits through its catch, so the queue keeps
     * its records.
     */
    public static String getRemoteServerAddress() {
        if (remoteServerAddress != null) {
            return remoteServerAddress;
        }

        if (getSharedPreferences() != null) {
            return getSharedPreferences().getString(remoteServerAddressKey, "");
        }

        return null;
    }

    /**
     *@param application
        1. set application scope for some resource to use;
     * 2. if you need to debug ONLY,remote log address will be saved. DONOT try to set this for
     * product release,that will cause log to remote server not stopped when you stop debugging.
     *
     */

    public static void openRemoteLog(String applicationPara,Application application, String AppVersion,CompletionHandler handler){
        // Network I/O runs on the calling thread and results come only through handler; on
        // Android's main thread the connection throws and the handler gets a failure.
        JSONObject jsonObject = null;
        String errorMsg = "";
        try {
            // applicationPara must be a JSON object with string members "server" and "id". If
            // either is missing, getString throws and handler is called with a failure.
            jsonObject = new JSONObject(applicationPara);
            // Stored before the parameters are read, so preferences become usable even when later
            // steps fail.
            WMRemoteLog.application = application;
            String remote_server = jsonObject.getString("server");
            String remote_id = jsonObject.getString("id");

            if (remote_server == null || remote_id == null) {
                if (handler != null) {
                    handler.result(false, "Invalid parameter");
                }
            }

            // Each character is nextInt(95)+32, so it falls in 32..126, the printable ASCII range:
            // 0 gives a space and 94 gives '~'. The id is bound into the hash the reply must
            // match.
            char clientId[] = new char[32];
            SecureRandom random = new SecureRandom();
            for (int i = 0; i < 32; i++) {
                clientId[i] = (char) (random.nextInt(95) + 32);
            }
            String clientId_str = String.valueOf(clientId);

            String app = application.getPackageName();

            // create request url
            String url = remote_server + "/remoteLog/verify?v=1.0&id="+remote_id+"&clientId="+URLEncoder.encode(clientId_str, "UTF-8")+"&os=Android&appName="+URLEncoder.encode(app, "UTF-8")+"&appVersion="+AppVersion;

            // setup http client
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            // getInputStream below throws for status 400 and above, so those replies end in the
            // catch with the exception message.
            int responseCode = connection.getResponseCode();

            // read http response
            BufferedInputStream bufferedInputStream = new BufferedInputStream(connection.getInputStream());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] respond = new byte[1024];
            int index = 0;
            // Copies the body in 1024-byte chunks until read returns -1.
            while ((index = bufferedInputStream.read(respond)) > 0) {
               baos.write(respond, 0, index);
            }
            connection.disconnect();
            bufferedInputStream.close();

            // handle result
            switch (responseCode) {
                case 200: {
                    // verify the response
                    if (verifyResponse(baos.toByteArray(), clientId_str, remote_id)) {
                        setRemoteServerAddress(remote_server + "/remoteLog/write?id=" + remote_id);
                    } else {
                        errorMsg = "Server connect failed, try again";
                    }
                    break;
                }
                case 400: {
                    break;
                }
                default: {
                    errorMsg = "Server connect failed: network error";
                }
            }

            //call back
            if (handler != null) {
                // A thrown exception skips this call; the catch below reports the failure instead.
                handler.result(errorMsg.length() == 0, errorMsg);
            }
        } catch (Exception e) {
            if (handler != null) {
                handler.result(false, "Server connect failed: " + e.getMessage());
            }
        }

    }

    public static void writeRemoteLog(String tag, String log, String level) {
        // A null argument discards the record, for example one from a WMLog built without a tag.
        if (log == null || tag == null || level == null) return ;

        try {
            synchronized (lock) {
                if (pendingLogs == null) {
                    pendingLogs = new ArrayList<JSONObject>();
                }
                // Each entry looks like {"level":...,"module":tag,"time":millis,"log":text}; a
                // JSON record from WMLog is nested as escaped string text.
                JSONObject o = new JSONObject().put("level", level).put("module", tag).put("time", System.currentTimeMillis()).put("log", log);
                pendingLogs.add(o);
                // Created once, under lock; it runs on its own thread immediately and then every
                // 1000 ms, so records queue in memory until an address is available.
                if (timer == null) {
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            WMRemoteLog.flushPendingLogs();
                        }
                    }, 0, 1000);
                }
            }
        } catch (Exception e) {

        }
    }
    /**
     * private methods
     */
    private static void flushPendingLogs() {
        try {
            String url = getRemoteServerAddress();

            // pendingLogs is non-null here because the timer is scheduled only after the list is
            // created.
            if (url == null || pendingLogs.size() == 0) return;

            // setup http client
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.connect();

            // upload
            BufferedWriter writer;
            // The queue is serialised and cleared under lock, so records added meanwhile wait for
            // the next tick. Cleared records are not restored if the upload fails; two entries A
            // and B produce the body [A,B].
            synchronized(lock)
            {
                writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream()));
                writer.write("[");
                for (int i = 0; i < pendingLogs.size(); i++) {
                    writer.write(pendingLogs.get(i).toString());
                    if (i != pendingLogs.size() - 1) {
                        writer.write(",");
                    }
                }
                writer.write("]");
                pendingLogs.clear();
            }

            //close
            writer.flush();
            writer.close();
            int responseCode = connection.getResponseCode();
            // Any status other than 200 clears the address until openRemoteLog succeeds again,
            // while exceptions are swallowed and leave it unchanged.
            if (responseCode != 200) {
                setRemoteServerAddress(null);
            }
        } catch (Exception e) {

        }
    }
    private static boolean verifyResponse(byte[] respond, String clientId, String remoteId) throws Exception {

        // The hashed text is "<GMT date to the minute> <clientId>-<remoteId>", so the reply
        // matches only within the minute it was computed for; crossing a minute boundary makes
        // verification fail.
        SimpleDateFormat serverDateF = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        serverDateF.setTimeZone(TimeZone.getTimeZone("GMT"));
        String dateStr = serverDateF.format(new Date());
        byte[] hash = sha256Digest(dateStr+" "+clientId+"-"+remoteId);

        // Decrypt the respond
        PublicKey publicKey = generatePublicKey(WMRemoteLog.certificate);
        // Decrypting with the certificate's public key recovers bytes produced with the matching
        // private key. A reply of the wrong size or padding throws, and openRemoteLog's catch
        // reports it as a failure.
        byte [] decryptedBytes = rsaDecrypt(respond,publicKey);

        // The bytes from index 19 onward must equal the 32-byte hash; copyOfRange throws if fewer
        // than 19 bytes were decrypted.
        return Arrays.equals(hash,Arrays.copyOfRange(decryptedBytes,19,decryptedBytes.length));
    }
    static private byte[] sha256Digest(String aString) throws NoSuchAlgorithmException {
        // Null or empty input yields null, which Arrays.equals treats as unequal. getBytes uses
        // the platform default charset, so the digest depends on how the remote id's characters
        // are encoded.
        if (aString == null || aString.length() <= 0) {
            return null;
        }

        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] buf = aString.getBytes();
        md.update(buf);
        return md.digest();
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed text. Only the key is taken, and
     * the certificate's validity dates are not checked.
     */
    public static PublicKey generatePublicKey(String certificate) throws CertificateException {
        byte[] certData = Base64.decode(certificate, Base64.DEFAULT);
        CertificateFactory certFactory = CertificateFactory.getInstance("X509");
        ByteArrayInputStream inputStream = new ByteArrayInputStream(certData);
        Certificate cert = certFactory.generateCertificate(inputStream);
        return cert.getPublicKey();
    }

    static private byte[] rsaDecrypt(byte[] encrypted, Key key) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException, IOException {


        Cipher cipher;

        cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(encrypted);
    }
}
