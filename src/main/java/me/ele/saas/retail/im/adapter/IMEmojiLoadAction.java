package me.ele.saas.retail.im.adapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.net.URI;
import java.util.List;
import java.util.Map;

import me.ele.im.base.emoji.network.EIMEmojiResultCallBack;
import me.ele.im.base.emoji.network.ILoadAction;
import me.ele.im.base.emoji.network.RequestEmojiBody;
import me.ele.im.uikit.EIMServiceProvider;
import me.ele.im.uikit.network.EIMNetworkOptions;
import me.ele.im.uikit.network.EIMHttpService;

/**
 * Sends the emoji loader's requests (pack version, pack data) through the IM http service; the
 * answer's data object is handed back. The IM api host is taken from the setting retail.server.
 */
public class IMEmojiLoadAction implements ILoadAction {

    @Override
    public void doAction(String url, RequestEmojiBody body, final EIMEmojiResultCallBack resultBack) {
        // The request body is the loader's body serialised to JSON and sent as a POST.
        EIMNetworkOptions options = new EIMNetworkOptions.Builder()
                .setMethod(EIMNetworkOptions.METHOD_POST)
                .setUrl(serverUrl(url))
                .setType(EIMNetworkOptions.Type.json)
                .setBody(JSON.toJSONString(body))
                .createOptions();
        EIMServiceProvider.getInstance().getHttpService().sendRequest(options, new EIMHttpService.ResponseCallback() {
            @Override
            public void onFail(String code, String msg) {
                // A transport failure carries -1 in place of an HTTP status, and the service's own
                // code is dropped.
                resultBack.onFail(-1, msg);
            }

            @Override
            public void onResponse(int statusCode, InputStream in, Map<String, List<String>> headers) {
                try {
                    JSONObject root = JSON.parseObject(readText(in));
                    // Success needs HTTP 200 and a body code of 200. getIntValue yields 0 for a
                    // missing code, so a body without one fails.
                    if (statusCode != 200 || root == null || root.getIntValue("code") != 200) {
                        resultBack.onFail(statusCode, root == null ? null : root.getString("message"));
                        return;
                    }
                    resultBack.onSuccess(root.getJSONObject("data"));
                } catch (Exception e) {
                    // A read or parse error, such as a body that is not a JSON object, is reported
                    // with the HTTP status.
                    resultBack.onFail(statusCode, e.getMessage());
                }
            }
        });
    }

    /** The loader's url with its scheme and host replaced by those of the setting retail.server. */
    private static String serverUrl(String url) {
        // When retail.server is unset, the loader's url is used unchanged.
        String server = System.getProperty("retail.server");
        if (server == null) {
            return url;
        }
        // A url that URI cannot parse throws out of doAction before any request is sent. Path and
        // query are kept in raw, still-encoded form, and the fragment is dropped. For example,
        // path /emoji/pack with query v=2 becomes the server value followed by /emoji/pack?v=2.
        URI uri = URI.create(url);
        return server + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }

    private static String readText(InputStream in) throws java.io.IOException {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoded as UTF-8. The finally closes the stream even when reading fails.
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
