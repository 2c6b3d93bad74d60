/*
 * Runs HTTP GET and POST requests off the calling thread and delivers JSON results on the main
 * thread. getRequest and postRequest queue work on a single background thread, so requests run one
 * at a time in submission order. doGet and doPost open the connection and read the body for status
 * 200, then hand it to onSuccess, which parses it as JSON and posts the callback to a main-looper
 * Handler. Any other status, a thrown exception or a body that is not a JSON object ends in
 * onFailure, which is also posted to the main thread.
 */
package me.ele.im.base.utils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import me.ele.im.base.log.EIMLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

    private final static String EQUAL_SIGN = "=";
    private final static String PARAMETERS_SEPARATOR = "&";
    private final static String URL_AND_PARA_SEPARATOR = "?";
    /**
     * Applied in milliseconds to both the connect and the read timeout, so each phase may wait up
     * to 10 seconds.
     */
    private final static int TIMEOUT_IN_MILLIONS = 10000;
    /**
     * Bound to the main looper, so every Callback method runs on the main thread.
     */
    private static Handler dispatchHandler = new Handler(Looper.getMainLooper());
    /**
     * One core thread, one maximum thread and an unbounded queue: extra requests wait instead of
     * being rejected, and the core thread stays alive.
     */
    private static Executor executor = new ThreadPoolExecutor(1, 1,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    SecurityManager securityManager = System.getSecurityManager();
                    ThreadGroup threadGroup = securityManager != null ? securityManager.getThreadGroup() :
                            Thread.currentThread().getThreadGroup();
                    // A stack size of 0 lets the VM pick its default; the thread is then forced to
                    // be non-daemon and to run at normal priority.
                    Thread thread = new Thread(threadGroup, runnable, "EIM-HttpUtil-thread", 0);
                    if (thread.isDaemon()) {
                        thread.setDaemon(false);
                    }
                    thread.setPriority(Thread.NORM_PRIORITY);
                    return thread;
                }
            });

    /**
     * Exactly one of these methods is posted per request, on the main thread; errCode is the HTTP
     * status, or -1 when an exception was thrown.
     */
    public interface Callback {

        void onSuccess(JSONObject response);

        void onFailure(int errCode, String msg);
    }

    /**
     * Passes no extra headers; the call returns at once and the result arrives through callback.
     */
    public static void getRequest(final String httpUrl, final Map<String, String> paramsMap,
                                  final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                doGet(httpUrl, paramsMap, null, callback);
            }
        });
    }

    /**
     * Sends paramsMap as a JSON body instead of a query string; like getRequest, it returns at
     * once.
     */
    public static void postRequest(final String httpUrl, final Map<String, String> paramsMap,
                                   final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                doPost(httpUrl, paramsMap, null, callback);
            }
        });
    }

    private static void doGet(String httpUrl, Map<String, String> paramsMap,
                              Map<String, String> headers, Callback callback) {
        HttpURLConnection connection = null;
        try {
            // Parameter values are URL encoded before being appended.
            String url = getUrl(httpUrl, paramsMap);
            URL realUrl = new URL(url);
            connection = (HttpURLConnection) realUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_IN_MILLIONS);
            connection.setReadTimeout(TIMEOUT_IN_MILLIONS);
            connection.setDoInput(true);
            if (headers != null) {
                setHeader(connection, headers);
            }
            connection.connect();
            int status = connection.getResponseCode();
            // Only 200 counts as success; other 2xx codes such as 201 go to onFailure with their
            // status.
            if (status == HttpURLConnection.HTTP_OK) {
                String response = is2String(connection.getInputStream());
                onSuccess(response, callback);

            } else {
                onFailure(status, connection.getResponseMessage(), callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A JSONException from onSuccess also lands here, so a 200 body that cannot be parsed
            // is reported as -1 with the parser's message.
            onFailure(-1, e.getMessage(), callback);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void doPost(String httpUrl, Map<String, String> paramsMap, Map<String, String> headerMap,
                               Callback callback) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(httpUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_IN_MILLIONS);
            connection.setReadTimeout(TIMEOUT_IN_MILLIONS);
            // Set before setHeader, so a Content-Type entry in headerMap replaces this value.
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            if (headerMap != null) {
                setHeader(connection, headerMap);
            }
            connection.connect();
            if (paramsMap != null) {
                // A non-null map always yields at least "{}", so a body is written even for an
                // empty map; a null map sends no body.
                String postBody = getPostBodyFormParamMap(paramsMap);
                if (!TextUtils.isEmpty(postBody)) {
                    EIMLogUtil.d("HttpUtil", "post body -> " + postBody);
                    BufferedWriter out = new BufferedWriter(
                            new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
                    out.write(postBody);
                    // Closing the writer flushes the body, and this must finish before
                    // getResponseCode completes the request.
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                String response = is2String(connection.getInputStream());
                onSuccess(response, callback);
            } else {
                onFailure(status, connection.getResponseMessage(), callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(-1, e.getMessage(), callback);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void onSuccess(final String response, final Callback callback) throws JSONException {
        // Parsing happens on the worker thread before anything is posted; a JSONException
        // propagates to the caller's catch block.
        final JSONObject jsonObject = new JSONObject(response);
        dispatchHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(jsonObject);
            }
        });
    }

    private static void onFailure(final int errCode, final String msg, final Callback callback) {
        dispatchHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(errCode, msg);
            }
        });
    }

    private static String is2String(InputStream is) throws IOException {
        // Uses the platform default charset and ends every line, including the last, with a
        // newline; the JSON parser ignores that trailing whitespace.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        return sb.toString();
    }

    private static void setHeader(HttpURLConnection connection, Map<String, String> headerMap) {
        if (null == headerMap) {
            return;
        }

        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    private static String getUrl(String httpUrl, Map<String, String> paramsMap) {
        String inputLine;
        if (paramsMap != null) {
            StringBuilder request = new StringBuilder();
            request.append(httpUrl.contains(URL_AND_PARA_SEPARATOR) ? httpUrl + PARAMETERS_SEPARATOR : httpUrl
                    + URL_AND_PARA_SEPARATOR);
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                request.append(entry.getKey()).append(EQUAL_SIGN).append(Uri.encode(entry.getValue()));
                request.append(PARAMETERS_SEPARATOR);
            }
            // 去掉末尾多余的分隔符
            inputLine = request.toString().substring(0, request.toString().length() - 1);
        } else {
            inputLine = httpUrl;
        }
        return inputLine;
    }

    private static String getPostBodyFormParamMap(Map<String, String> paramsMap) {
        // Serializes the map as a flat JSON object of string values, so {a=1} becomes {"a":"1"}.
        return new JSONObject(paramsMap).toString();
    }
}
