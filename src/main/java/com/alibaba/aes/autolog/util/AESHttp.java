/*
 * Sends a JSON query to the configured query URL and returns the response text, reusing the
 * WebView cookie store for the session. queryXPath builds the body from a fixed template plus
 * time, pid and page filters, then posts it through postRequest; any failure ends up as a null
 * result. The first set-cookie header of a response is written back into the cookie store under
 * the configured site URL, so later requests send it. The shared instance comes from a lazily
 * loaded holder class.
 */
package com.alibaba.aes.autolog.util;

import android.util.Log;
import android.webkit.CookieManager;

import com.alibaba.aes.AEMSystemConfig;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * 根据时间范围条件查询上传的xpath
 */
public class AESHttp {

    /**
     * 默认的请求body
     */
    private final String defaultBody;
    /**
     * 请求方法POST
     */
    private static final String METHOD_POST = "POST";

    public static AESHttp instance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when instance() first touches this class, which the JVM
     * initialises once and thread-safely.
     */
    private static class SingletonHolder {
        private static final AESHttp INSTANCE = new AESHttp();
    }

    public AESHttp(){
        // The template is parsed afresh on each buildRequestBody call, so the filters added there
        // do not pile up across queries. It asks for UV and PV per xpath, key, alias, container
        // and alias id, limited to 1000 rows and sorted by UV in descending order.
        defaultBody = "{\"indicators\":[\"autolog_uv\",\"autolog_pv\"],\"dimensions\":[\"autolog_xpath_st\",\"autolog_key\",\"autolog_alias\",\"autolog_container\",\"autolog_alias_id\"],\"filters\":[\"and\",{\"key\":\"os\",\"operator\":\"=\",\"value\":\"Android\"},],\"limit\":[0,1000],\"orders\":[{\"key\":\"autolog_uv\",\"type\":\"indicator\",\"order\":\"desc\"}],\"dataType\":\"raw\",\"cache\":false}";
    }

    public static final String TAG = "AESHttp";


    /**
     * 查询数据
     */
    public String queryXPath(String[] time, String pid, String pageId) {
        // An IOException from building the URL or opening the connection is printed and turned
        // into null; errors during the exchange are already caught inside postRequest.
        String requestBody = buildRequestBody(time, pid, pageId);
        try {
            return postRequest(requestBody);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 构建使用的body
     */
    private String buildRequestBody(String[] time, String pid, String pageId) {
        // time must hold at least two entries, the start and end of a between filter on ds. With
        // time {a, b}, the filters array becomes: and, the os filter, ds between [a, b], pid = pid
        // and page_id = pageId.
        JSONObject obj = JSONObject.parseObject(defaultBody);
        JSONArray filtersarr = obj.getJSONArray("filters");

        JSONObject timeObj = new JSONObject();
        timeObj.put("key", "ds");
        timeObj.put("operator", "between");
        JSONArray timeRange = new JSONArray();
        timeRange.add(time[0]);
        timeRange.add(time[1]);
        timeObj.put("value", timeRange);
        JSONObject pidObj = new JSONObject();
        pidObj.put("key", "pid");
        pidObj.put("operator", "=");
        pidObj.put("value", pid);
        JSONObject pageObj = new JSONObject();
        pageObj.put("key", "page_id");
        pageObj.put("operator", "=");
        pageObj.put("value", pageId);

        filtersarr.add(timeObj);
        filtersarr.add(pidObj);
        filtersarr.add(pageObj);

        JSONObject body = new JSONObject();
        // The whole query is nested as a JSON string under schema, not as an object, so the server
        // receives {"schema":"{...}"}.
        body.put("schema", obj.toString());
        return body.toString();
    }

    private void logCookies() {
        CookieManager manager = CookieManager.getInstance();
        String cookies = manager.getCookie(AEMSystemConfig.getAEMUrl());
        // Logs only whether a cookie exists, never its value.
        Log.d(TAG, "aabbcc cookies:" + (cookies != null ? "[hidden]" : null));
    }

    private String postRequest(String body)
            throws IOException {
        URL url = new URL(AEMSystemConfig.getAEMQueryUrl());
        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
        conn.setRequestMethod(METHOD_POST);
        conn.setRequestProperty("Content-Type",
                "application/json; charset=utf-8");

        conn.setRequestProperty("origin", AEMSystemConfig.getAEMUrl());
        conn.setRequestProperty("referer", AEMSystemConfig.getAEMUrl());
        String cookies = CookieManager.getInstance().getCookie(AEMSystemConfig.getAEMUrl());
        // Sends whatever cookie string the WebView store holds for the site URL, sharing the
        // session held there.
        conn.setRequestProperty("Cookie", cookies);


        conn.setUseCaches(false);
        conn.setDoOutput(true);
        conn.setDoInput(true);

        // Redirects are not followed, so a redirect shows up as a non-200 code with a Location
        // header, which is handled below.
        conn.setInstanceFollowRedirects(false);

        BufferedWriter writer = null;
        InputStream inputStream = null;
        String result = null;
        ByteArrayOutputStream os = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(
                    conn.getOutputStream()));
            writer.write(body);
            writer.flush();//输出
            // Reading the headers completes the request after the body is written. The loop logs
            // each header with set-cookie hidden, stores the first set-cookie value in the cookie
            // store, and then stops; names are matched exactly against lowercase set-cookie.
            Map<String, List<String>> headFields = conn.getHeaderFields();
            for (Map.Entry<String, List<String>> rpHeadField : headFields.entrySet()) {
                // set-cookie 的值不写入日志
                Log.d(TAG, rpHeadField.getKey() + ":" + ("set-cookie".equals(rpHeadField.getKey())
                        ? "[hidden]" : rpHeadField.getValue().get(0)));
                if ("set-cookie".equals(rpHeadField.getKey())) {
                    List<String> setCookies = rpHeadField.getValue();
                    if (setCookies.size() > 0) {
                        String ck = setCookies.get(0);
                        CookieManager.getInstance().setCookie(AEMSystemConfig.getAEMUrl(), ck);
                        break;
                    }
                }
            }
            // Only a 200 response is read: bytes are collected in 1024-byte chunks and decoded
            // with the platform default charset.
            if (HttpsURLConnection.HTTP_OK == conn.getResponseCode()) {
                inputStream = conn.getInputStream();
                os = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int length = 0;
                while ((length = inputStream.read(buf)) != -1) {
                    os.write(buf, 0, length);
                }
                byte[] bytes = os.toByteArray();
                result = new String(bytes);

            } else {
                // On any other code the Location header is checked for a login path. The no login
                // IOException is caught by the catch below, so the method still returns null.
                String loc = conn.getHeaderField("Location");
                if (loc.startsWith("/login?") || loc.startsWith("https://aem.example/login?")) {
                    //没登陆
                    throw new IOException("no login");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Streams are closed in the finally block whether or not the exchange failed; a
            // failing close is printed and does not change the result.
            try {
                if (os != null) {
                    os.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return result;
    }

}
