/*
 * Keeps a process-wide map of keyed config values fetched from a remote index, and pushes changes
 * to listeners through IndexObserver. init stores the application context, app key and version in
 * static fields that the interceptor reads. indexUpdateHandler receives a "uuid;url" header value
 * and compares the uuid with the one saved in SharedPreferences; only when the new uuid is newer
 * does it fetch the url asynchronously. The body is decrypted through SecurityGuardManager, parsed
 * as a flat JSON object, cached in params, and each key is posted to observers.
 * registerIndexHandler replays a cached value to a new listener before registering it.
 */
package me.ele.config.freya;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import me.ele.wp.apfanswers.APFAnswers;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class IndexConfig {
    /**
     * Passed as the algorithm argument to staticSafeDecrypt in parseData.
     */
    private static final int GCRY_CIPHER_AES128 = 16;
    private static final String TAG = "IndexConfig";
    private static final String FREYA_INDEX_UUID = "freya_index_uuid";
    private static final String UUID = "uuid";
    private static IndexConfig indexConfig;
    /**
     * Static so IndexConfigInterceptor can read them directly; they stay null until init runs, and
     * until then the interceptor skips its header logic.
     */
    protected static Context sContext;
    protected static String appKey;
    protected static String appVersion;
    private static final String CRYSTAL_DECRYPT_KEY = "CRYSTAL_DECRYPT_KEY";
    private volatile OkHttpClient okHttpClient;
    /**
     * Latest value per key from parsed responses, read by registerIndexHandler to replay values to
     * late listeners; entries are overwritten, never removed.
     */
    private HashMap<String, String> params = new HashMap<>();

    public static final String REQUEST_HEADER_APP_ENV = "X-Sopush-AppEnv";
    public static final String REQUEST_HEADER_APP_KEY = "X-Sopush-Appkey";
    public static final String REQUEST_HEADER_APP_VERSION = "X-Sopush-Appversion";
    public static final String RESPONSE_HEADER_INDEX = "X-Freya-Index";

    public static IndexConfig getInstance() {
        if (indexConfig == null) {
            synchronized (IndexConfig.class) {
                if (indexConfig == null) {
                    indexConfig = new IndexConfig();
                }
            }
        }
        return indexConfig;
    }

    /**
     * A null or empty key or version throws RuntimeException; the application context is stored,
     * so the singleton holds no activity.
     */
    public void init(Context context, String appkey, String appVersion) {
        if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(appVersion)) {
            throw new RuntimeException("appkey or appVersion is invalid");
        }
        this.sContext = context.getApplicationContext();
        this.appKey = appkey;
        this.appVersion = appVersion;
    }

    public void indexUpdateHandler(Context context, String str) {
        if (TextUtils.isEmpty(str) || !str.contains(";")) {
            Log.e(TAG, "input string is invalid");
            return;
        }
        // Only the first two ';' parts are read, as uuid and url; "x;" has no second part, and
        // is rejected here.
        String[] parts = str.split(";");
        if (parts.length < 2) {
            Log.e(TAG, "input string is invalid");
            return;
        }
        String newUUIDstr = parts[0];
        String url = parts[1];
        // getUUID returns "" when nothing is saved yet, so a first header always differs and the
        // timestamp check decides.
        String oldUUIDStr = getUUID(context);
        // Both tests must pass to fetch: with "a-3" stored, a new "a-5" fetches, while "a-3" again
        // or "a-2" stops here.
        if (newUUIDstr.equals(oldUUIDStr) ||
                !needUpdateByCheckUUIDTimestamp(newUUIDstr, oldUUIDStr)) {
            Log.d(TAG, "uuid equally");
            return ;
        }
        netRequest(context, newUUIDstr, url);
    }

    /**
     * A value already cached for the key is delivered at once on the calling thread, before
     * registration; an exception from that delivery is logged and the listener is still
     * registered.
     */
    public void registerIndexHandler(Context context, String str, IndexObserver.ObserverListener listener) {
        try {
            if (!TextUtils.isEmpty(str)) {
                if (params != null && params.containsKey(str) && !TextUtils.isEmpty(params.get(str))) {
                    listener.observerUpData(str, params.get(str));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }

        IndexObserver.getInstance().addObserver(str, listener);
    }

    public void unregisterIndexHandler(String str) {
        if (TextUtils.isEmpty(str)) {
            Log.e(TAG, "unregisterIndexHandler keyEvent is null");
            return;
        }
        IndexObserver.getInstance().remove(str);
    }

    /**
     * Runs the request on OkHttp's dispatcher thread; failures and non-2xx responses are only
     * logged, so the stored uuid stays unchanged and a later matching header tries again.
     */
    private void netRequest(final Context context, final String uuid, String url) {
        OkHttpClient okHttpClient = getOkHttpClient(context);
        // Connection: close asks the server not to keep the socket open after this single fetch.
        final Request request = new Request.Builder()
                .addHeader("Connection", "close")
                .get()
                .url(url).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: " +
                        String.valueOf(request) + ", exception : " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    try {
                        String res = response.body().string();
                        parseData(context, uuid, res);
                    } catch (Exception e) {
                        Log.e(TAG, "onResponse: failed parsing response body, " + e.toString());
                    }
                } else {
                    Log.d(TAG, "response is failed");
                }
            }
        });
    }

    /**
     * Called on the network callback thread. The decrypted text must be a JSON object; each key is
     * cached, optionally recorded, the uuid saved, and observers notified on the main thread. The
     * uuid is saved only once a key is processed, so an empty object leaves the stored uuid
     * unchanged, and a parse error stops the loop with earlier keys kept.
     */
    private void parseData(Context context, String uuid, String str) {

        String decryStr = SecurityGuardManager.getInstance(context)
                .getStaticDataEncryptComp()
                .staticSafeDecrypt(GCRY_CIPHER_AES128, CRYSTAL_DECRYPT_KEY, str);
        try {
            JSONObject jsonObject = new JSONObject(decryStr);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String keyevent = iterator.next();
                String value = jsonObject.getString(keyevent);
                if (params != null) {
                    params.put(keyevent, value);
                }
                // For a value shaped like "x;y", only the part before the first ';', here "x", is
                // recorded as a count event.
                if (!TextUtils.isEmpty(value) && value.contains(";")) {
                    apfAnswersRecord(value.split(";")[0]);
                }
                saveUUID(context, uuid);
                Log.i(TAG, "parse data notify observer");
                IndexObserver.getInstance().postUIThreadnotifyObserver(keyevent, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "parseData " + e.toString());
        }
    }

    /**
     * Built lazily on the first request with a 1 MiB disk cache in the app's cache dir; later
     * calls reuse it whatever context is passed.
     */
    private OkHttpClient getOkHttpClient(Context sContext) {
        if (okHttpClient == null) {
            File externalCacheDir = sContext.getCacheDir();
            okHttpClient = new OkHttpClient.Builder()
                    .cache(new Cache(new File(externalCacheDir, "index_econfig_cache"), 1024 * 1024))
                    .build();
        }
        return okHttpClient;
    }

    private void saveUUID(Context context, String str) {
        if (context == null) {
            Log.e(TAG, "saveUUID context is null");
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(FREYA_INDEX_UUID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(UUID, str);
        // commit writes synchronously on the caller's thread, which here is the network callback
        // thread.
        editor.commit();
    }

    private String getUUID(Context context) {
        if (context == null) {
            Log.e(TAG, "getUUID context is null");
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(FREYA_INDEX_UUID, Context.MODE_PRIVATE);
        return sharedPreferences.getString(UUID, "");
    }

    private void apfAnswersRecord(String str) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", "freya_index_uuid_stats");
        params.put("value", str);
        APFAnswers.getDefaultInstance().record("count", params);
    }

    /**
     * Compares the numeric suffix after the last '-' of each uuid: "x-y-12" against "x-9" gives 12
     * > 9, true. Any parse failure, such as the empty stored uuid on first run or a non-numeric
     * suffix, returns true, so the update goes ahead.
     */
    private boolean needUpdateByCheckUUIDTimestamp(String newUUIDstr, String oldUUIDStr) {
        try {
            int len_newUUIDstr = newUUIDstr.split("-").length;
            int len_oldUUIDstr = oldUUIDStr.split("-").length;
            long new_timastamp = Long.valueOf(newUUIDstr.split("-")[len_newUUIDstr - 1]);
            long old_timestamp = Long.valueOf(oldUUIDStr.split("-")[len_oldUUIDstr - 1]);
            return new_timastamp > old_timestamp;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "checkUUIDTimestamp exception:" + e.toString());
        }
        return true;
    }
}
