/*
 * Fetches the emoji zip with OkHttp and passes the response stream straight to
 * EmojiMananger.saveEmojiFile along with the MD5 and item data. Any exception, including a network
 * error, yields false.
 */
package me.ele.im.base.emoji.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;

import java.io.IOException;
import java.io.InputStream;

import me.ele.im.base.emoji.EmojiMananger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileDownLoad {
    private OkHttpClient httpClient = new OkHttpClient();

    public boolean loadZip(String url, String md5, JSONArray jdata) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            final InputStream in = downloadRemote(url);
            return EmojiMananger.INT().saveEmojiFile(in, md5, jdata);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }


    /**
     * execute() blocks until the response arrives, so this must run off the main thread;
     * EmojiLoader calls it from its executor. The body is returned as a stream rather than read
     * into memory.
     */
    private InputStream downloadRemote(final String remoteUrl) throws IOException {
        Request request = new Request.Builder().url(remoteUrl).build();
        Response response = httpClient.newCall(request).execute();
        final ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("Empty Body: " + remoteUrl);
        }
        return body.byteStream();
    }


}
