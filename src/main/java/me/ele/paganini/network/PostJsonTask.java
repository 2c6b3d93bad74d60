/*
 * Performs one HTTP POST of a JSON body as a Callable. postRequest builds the header list, may
 * extend it with cached token and session values, writes the body, reads the reply, and records
 * the outcome in the caller's result map. As in the GET task, httpCode is written on every return,
 * content only on a 200, and error on other codes unless one is already present. The returned
 * marker is "--", except for a non-200 reply with no earlier error, where it is the error body.
 */
package me.ele.paganini.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import me.ele.paganini.core.CoreBridge;
import me.ele.paganini.utils.NativeInfoCache;

final class PostJsonTask implements Callable {
    final String url;
    final String body;
    final String[] headers;
    final HashMap result;

    PostJsonTask(String url, String body, String[] headers, HashMap result){
        this.url = url;
        this.body = body;
        this.headers = headers;
        this.result = result;
    }

    public String postRequest() {
        HttpURLConnection urlConnection = null;
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        StringBuffer sb = new StringBuffer();
        // Starts at 0, so a request that fails before a response code arrives records httpCode "0"
        // and, unless an error already exists, an empty error.
        int httpStatusCode = 0;
        try {
            URL requestUrl = new URL(url);
            urlConnection = (HttpURLConnection)requestUrl.openConnection();
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            urlConnection.setUseCaches(false);
            String requestBody = body;
            urlConnection.setDoOutput(true);
            // Content-Type is set before the caller's headers. addRequestProperty appends, so a
            // caller header with the same key becomes a second value rather than a replacement.
            urlConnection.addRequestProperty("Content-Type", "application/json");
            String headerStr;
            // Unlike in the GET task, a null headers array is not tolerated. The length reads
            // below throw NullPointerException, which is caught and logged as a failed request.
            String[] headerStrs = headers;
            int i;
            // Appends the cached token and session headers when the feature switch is on.
            if (CoreBridge.isFeatureEnabled(203)) {
                ArrayList<String> tempHeaders = new ArrayList<String>();
                for (i = 0; i < headerStrs.length; ++i) {
                    headerStr = headerStrs[i];
                    tempHeaders.add(headerStr);
                }
                // The added headers use the same key=value form as the caller's headers, so the
                // loop below splits them like the rest.
                if (NativeInfoCache.getCachedId() != null) {
                    headerStr = "pf-token=" + NativeInfoCache.getCachedId();
                    tempHeaders.add(headerStr);
                }
                if (NativeInfoCache.getCachedName() != null) {
                    headerStr = "pf-sesson=" + NativeInfoCache.getCachedName();
                    tempHeaders.add(headerStr);
                }
                headerStrs = new String[tempHeaders.size()];
                tempHeaders.toArray(headerStrs);
            }
            if (headerStrs.length > 0) {
                int headerCount = headerStrs.length;
                for (i = 0; i < headerCount; ++i) {
                    headerStr = headerStrs[i];
                    // Only the first '=' splits. "a=b=c" gives key a and value b=c, "a=" sends a
                    // with an empty value, and entries without '=' are skipped.
                    int spliterIndex = headerStr.indexOf("=");
                    if (spliterIndex != -1) {
                        String key = headerStr.substring(0, spliterIndex);
                        String value = headerStr.substring(spliterIndex + 1, headerStr.length());
                        urlConnection.addRequestProperty(key, value);
                    }
                }
            }
            // The method and all headers must be set before connect(). Request properties cannot
            // be changed once the connection is open.
            urlConnection.setRequestMethod("POST");
            urlConnection.connect();
            // The writer uses the platform default charset. flush pushes the body out before
            // getResponseCode waits for the reply, and a null body throws in write, which is
            // recorded as a failed request.
            OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
            out.write(requestBody);
            out.flush();
            httpStatusCode = urlConnection.getResponseCode();
            if (httpStatusCode == HttpURLConnection.HTTP_OK) {
                reader = new InputStreamReader(urlConnection.getInputStream());
            } else {
                // A null error stream makes the reader constructor throw. The exception is caught,
                // so the error is recorded as empty.
                reader = new InputStreamReader(urlConnection.getErrorStream());
            }
            bufferedReader = new BufferedReader(reader);
            // The body is read unless the switch is set; "isaac" URLs are always read.
            if (CoreBridge.getConfig("networkSwitchResponsePost") == null || url.contains("isaac")) {
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line != null) {
                        if (line instanceof String) {
                            sb.append(line);
                        }
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Paganini", "network post request failed: " + url);
        } finally {
            // An IOException from an earlier close skips the later closes, including the
            // disconnect.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (reader != null) {
                    reader.close();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        // For example, a 500 reply with body {"msg":"x"} and no earlier error gives httpCode "500"
        // and error {"msg":"x"}, and that body is returned.
        this.result.put("httpCode", httpStatusCode + "");
        String value;
        if (httpStatusCode == HttpURLConnection.HTTP_OK) {
            value = sb.toString();
            this.result.put("content", value);
            value = "--";
        } else {
            value = "--";
            // An existing error entry is kept, and only the marker is returned.
            if (this.result.get("error") != null) {
                return value;
            }
            value = sb.toString();
            this.result.put("error", value);
        }
        return value;
    }

    @Override
    public Object call() {
        return postRequest();
    }
}
