/*
 * Reads a text asset bundled with the app into one string by reading it line by line and joining
 * the lines with no separator, so a two-line asset "a" and "b" comes back as "ab".
 */
package com.valravel.ebai.web.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class WMBridgeUtil {
    public static String readFromAssert(String path, Context context) {

        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        InputStream is = null;
        StringBuilder stringBuilder = new StringBuilder();

        try {
            is = context.getResources().getAssets().open(path, AssetManager.ACCESS_RANDOM);
            inputStreamReader = new InputStreamReader(is);
            String line;
            bufferedReader = new BufferedReader(inputStreamReader);

            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (Exception e) {
            // Any failure to open or read is swallowed. The method then returns whatever was
            // appended so far, which is an empty string if the asset could not be opened.
            e.getMessage();
        } finally {
            // The reader, stream and buffered reader are all closed here whether or not reading
            // succeeded; an exception while closing is swallowed too.
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (is != null) {
                    is.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return stringBuilder.toString();
    }
}
