package com.brinoro.export;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Gives the uploader. Files go by HTTP POST to the file service at the address of the setting
 * "retail.server" (path /upload/BIZTYPE?name=FILE); the service answers the file's address.
 */
public class UploaderCreator {

    /**
     * volatile lets the double-checked creation in get publish a fully built manager to other
     * threads.
     */
    private static volatile IUploaderManager manager;

    public static IUploaderManager get() {
        if (manager == null) {
            synchronized (UploaderCreator.class) {
                if (manager == null) {
                    manager = new HttpUploaderManager();
                }
            }
        }
        return manager;
    }

    static class HttpUploaderManager implements IUploaderManager {
        /**
         * At most two uploads run at once, and further ones wait in the queue.
         */
        private final ExecutorService executor = Executors.newFixedThreadPool(2);
        /**
         * Synchronized because cancelAsync runs on callers' threads while the workers remove from
         * it. Tasks match by equals, which for an anonymous task is identity.
         */
        private final Set<IUploaderTask> cancelled = Collections.synchronizedSet(new HashSet<IUploaderTask>());

        @Override
        public boolean uploadAsync(final IUploaderTask task, final ITaskListener listener, Handler handler) {
            if (task == null || listener == null) {
                return false;
            }
            // Without a handler, listener calls go to the main thread.
            final Handler h = handler != null ? handler : new Handler(Looper.getMainLooper());
            // Posted before queueing, so onWait reaches the handler before onStart.
            h.post(() -> listener.onWait(task));
            executor.execute(() -> {
                // Cancel is checked once, just before the upload begins, and removing the mark
                // means one cancel stops one run. A cancel after this point does not stop the
                // upload.
                if (cancelled.remove(task)) {
                    h.post(() -> listener.onCancel(task));
                    return;
                }
                h.post(() -> listener.onStart(task));
                try {
                    final String url = upload(task);
                    h.post(() -> {
                        // Progress is reported once, as 100, right before success.
                        listener.onProgress(task, 100);
                        listener.onSuccess(task, new ITaskResult() {
                            @Override
                            public String getFileUrl() {
                                return url;
                            }

                            @Override
                            public Map<String, String> getResult() {
                                return Collections.singletonMap("url", url);
                            }
                        });
                    });
                } catch (Exception e) {
                    final TaskError error = new TaskError();
                    error.code = "UPLOAD_FAILED";
                    // String.valueOf turns a null message into "null".
                    error.info = String.valueOf(e.getMessage());
                    h.post(() -> listener.onFailure(task, error));
                }
            });
            // true only means the upload was queued.
            return true;
        }

        @Override
        public boolean cancelAsync(IUploaderTask task) {
            // Returns false when the task was already marked.
            return cancelled.add(task);
        }

        private String upload(IUploaderTask task) throws Exception {
            // The file service address comes from a JVM system property. If it is unset or empty,
            // every upload ends in onFailure.
            String server = System.getProperty("retail.server");
            if (server == null || server.isEmpty()) {
                throw new IllegalStateException("no file service set");
            }
            File file = new File(task.getFilePath());
            // Only the file name goes to the service, encoded as form text: "a b.jpg" becomes
            // "a+b.jpg".
            String name = URLEncoder.encode(file.getName(), "UTF-8");
            // The business type is put into the path as it is, so it has to be a plain path
            // segment such as ele_open.
            HttpURLConnection conn = (HttpURLConnection) new URL(server + "/upload/" + task.getBizType()
                    + "?name=" + name).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            // Both streams close before the response is read, which ends the request body.
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                // read gives -1 at the end of the file, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            int code = conn.getResponseCode();
            // Anything other than 200 is a failure, including other 2xx codes.
            if (code != 200) {
                throw new IllegalStateException("file service answered " + code);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
                // Trimmed so that a trailing line break is not part of the address.
                return body.toString("UTF-8").trim();
            }
        }
    }
}
