/*
 * Fetches remote files through a disk-backed LRU cache keyed by the MD5 of each URL, and also
 * stores short string values, such as local file paths, under keys made the same way. download
 * tries the cache first. Only when that read fails does it download with OkHttp, stream the body
 * into a cache entry and read the entry back, so callers always receive a stream from a cache
 * snapshot. Cache reads, network calls and writes all run on the one shared executor and honour
 * the caller's cancellation token.
 */
package me.ele.im.uikit.io;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import me.ele.im.base.EIMClient;
import me.ele.im.base.EIMGrayConfig;
import me.ele.im.uikit.internal.Utils;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Okio;

public class FileDownloadManager {

    private static final String TAG = "FileDownloadManager";
    private static final String DIRECTORY_NAME = "IMCaches";
    /**
     * Cache size limit is 30 × 1024 × 1024 = 31,457,280 bytes; DiskLruCache evicts the least
     * recently used entries beyond it.
     */
    private static final long BYTES = 30 * 1024 * 1024;
    /**
     * Passed to DiskLruCache as the app version; opening with a different value discards the
     * existing cache contents.
     */
    private static final int VERSION = 1;

    private final DiskLruCache diskLruCache;
    private final ExecutorService ioExecutor;
    private final OkHttpClient httpClient;

    public FileDownloadManager(Context context) {
        // When both flags are set, every request carries the WebView cookies for the media host of
        // the current IM environment; otherwise a plain client is used.
        if (EIMClient.useIm2() && EIMGrayConfig.useHttpsChannel) { // 需要鉴权
            httpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    return chain.proceed(chain.request().newBuilder()
                            .addHeader("Cookie", CookieManager.getInstance().getCookie(EIMClient.MediaHost.forEnv(EIMClient.getIMEnv())))
                            .build());
                }
            }).build();
        } else {
            httpClient = new OkHttpClient();
        }
        diskLruCache = createDiskLruCache(context);
        // Core size 0 with an unbounded queue means the pool never grows past one thread: tasks
        // queue and run one at a time, and the idle thread exits after 60 seconds.
        ioExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                Utils.newThreadFactory("IM Download Thread"));
    }

    public Task<InputStream> download(String url, final CancellationToken ct) {
        return readLocalTask(url, ct).continueWithTask(new Continuation<InputStream, Task<InputStream>>() {
            @Override
            public Task<InputStream> then(Task<InputStream> task) throws Exception {
                // Any read failure, including a cache miss that readLocal reports as an
                // IOException, triggers a download, while a cancelled read is returned as is.
                // After the download the entry is read again, so a failed download or save fails
                // the whole task.
                if (task.isFaulted()) {
                    return downloadTask(url, ct).onSuccessTask(new Continuation<Void, Task<InputStream>>() {
                        @Override
                        public Task<InputStream> then(Task<Void> task) throws Exception {
                            return readLocalTask(url, ct);
                        }
                    });
                } else {
                    return task;
                }
            }
        }, ct);
    }

    private Task<InputStream> readLocalTask(final String url, CancellationToken token) {
        return Task.call(new Callable<InputStream>() {
            @Override
            public InputStream call() throws Exception {
                return readLocal(url);
            }
        }, ioExecutor, token);
    }

    private Task<Void> downloadTask(final String url, CancellationToken token) {
        return Task.call(new Callable<InputStream>() {
            @Override
            public InputStream call() throws Exception {
                return downloadRemote(url);
            }
        }, ioExecutor, token).onSuccess(new Continuation<InputStream, Void>() {
            @Override
            public Void then(Task<InputStream> task) throws Exception {
                saveLocal(url, task.getResult());
                return null;
            }
        }, token);
    }

    private InputStream readLocal(String url) throws IOException {
        DiskLruCache.Snapshot snapshot = diskLruCache.get(generateKey(url));
        if (snapshot == null) {
            throw new IOException("Not Exist: " + url);
        }

        // Index 0 is the only value, because the cache is opened with one value per entry.
        return snapshot.getInputStream(0);
    }

    /**
     * A response with an HTTP error status is rejected, so an error body is never cached as
     * normal content.
     */
    private InputStream downloadRemote(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url).build();

        Response execute = httpClient.newCall(request).execute();
        if (!execute.isSuccessful()) {
            execute.close();
            throw new IOException("HTTP " + execute.code() + ": " + url);
        }
        ResponseBody body = execute.body();
        if (body == null) {
            throw new IOException("Empty Body: " + url);
        }

        return body.byteStream();
    }

    /**
     * Copies the whole input into the entry and closes both streams. The entry is committed only
     * after the full copy; on any IOException the edit is aborted, so no partial file is
     * published, and the error is rethrown.
     */
    public void saveLocal(String url, InputStream is) throws IOException {
        DiskLruCache.Editor editor = diskLruCache.edit(generateKey(url));
        try {
            OutputStream os = editor.newOutputStream(0);
            try {
                Okio.buffer(Okio.source(is)).readAll(Okio.sink(os));
            } finally {
                os.close();
                is.close();
            }
            editor.commit();
        } catch (IOException e) {
            editor.abort();
            throw e;
        }
    }

    public String readLocalPath(String url) throws IOException {
        DiskLruCache.Snapshot snapshot = diskLruCache.get(generateKey(url));
        if (snapshot == null) {
            return null;
        }

        String value = snapshot.getString(0);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        if (value.startsWith("file://")) {
            String filePath = value.substring(7);
            if (!new File(filePath).exists()) {
                return null;
            }
        }
        return value;
    }

    /**
     * Uses the same key as the stream overload, so a string and a stream saved for one URL replace
     * each other.
     */
    public void saveLocal(String url, String value) throws IOException {
        DiskLruCache.Editor editor = diskLruCache.edit(generateKey(url));
        try {
            editor.set(0, value);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Yields null when the directory cannot be created or opening the cache throws.
     */
    private DiskLruCache createDiskLruCache(Context context) {
        try {
            File path = new File(context.getFilesDir(), DIRECTORY_NAME);
            return path.exists() || path.mkdirs()
                    ? DiskLruCache.open(path, VERSION, 1, BYTES)
                    : null;
        } catch (IOException e) {
        }
        return null;
    }

    private static String generateKey(String url) {
        return Utils.md5(url);
    }

}
