/*
 * Performs one HTTP GET as a Callable. call() runs getRequest, which opens the URL, adds headers,
 * reads the response or error body, and records the outcome in the caller's result map. The map is
 * the real output: httpCode is written on every return, content on a 200, and error on other codes
 * unless an error is already present. The returned string is only a marker, "-", except for a
 * non-200 reply with no earlier error, where it is the error body.
 */
package me.ele.paganini.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.Callable;

import me.ele.paganini.core.CoreBridge;

final class GetJsonTask implements Callable {
    final String url;
    final String[] headers;
    final HashMap result;

    GetJsonTask(String url, String[] headers, HashMap result){
        this.url = url;
        this.headers = headers;
        this.result = result;
    }

    public String getRequest() {
        HttpURLConnection urlConnection = null;
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        StringBuffer sb = new StringBuffer();
        // Reported as the HTTP code when no response code was received.
        int httpStatusCode = -99999;
        try {
            URL requestUrl = new URL(url);
            urlConnection = (HttpURLConnection)requestUrl.openConnection();
            if (this.headers != null) {
                String[] headerArr = this.headers;
                int headerCount = headerArr.length;
                for (int i = 0; i < headerCount; ++i) {
                    // Entries split on every '='. "a=b" sends header a: b, while "a=b=c" also
                    // sends a: b and drops c. Entries without '=' are skipped, and so is "a=",
                    // because split drops the trailing empty string.
                    String[] keyVal = headerArr[i].split("=");
                    if (keyVal.length >= 2) {
                        urlConnection.addRequestProperty(keyVal[0], keyVal[1]);
                    }
                }
            }
            // Connect and read each give up after 5 seconds. The timeout surfaces as an exception,
            // which is caught below.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            urlConnection.setUseCaches(false);
            urlConnection.connect();
            // Once set, the real code survives even if reading the body fails afterwards.
            httpStatusCode = urlConnection.getResponseCode();
            if (httpStatusCode == HttpURLConnection.HTTP_OK) {
                reader = new InputStreamReader(urlConnection.getInputStream());
            } else {
                // getErrorStream can return null, for example when there is no body. The reader
                // constructor then throws, the exception is caught, and sb stays empty.
                reader = new InputStreamReader(urlConnection.getErrorStream());
            }
            bufferedReader = new BufferedReader(reader);
            // The body is read only while the networkSwitchResponseGet config is absent. When it
            // is set, content or error is recorded as an empty string.
            if (CoreBridge.getConfig("networkSwitchResponseGet") == null) {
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
            Log.e("Paganini", "network get request failed: " + url);
        } finally {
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
        // A failure before any response code leaves -99999, which gives httpCode "-99999" and an
        // empty error unless one already exists.
        this.result.put("httpCode", httpStatusCode + "");
        String value;
        if (httpStatusCode == HttpURLConnection.HTTP_OK) {
            value = sb.toString();
            this.result.put("content", value);
            value = "-";
        } else {
            value = "-";
            // An existing error entry is never overwritten, so a result map reused across requests
            // keeps its first error.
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
        return getRequest();
    }
}
