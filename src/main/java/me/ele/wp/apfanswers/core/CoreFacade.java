/*
 * Static facade that moves logging work onto three background HandlerThreads: one for
 * memory-mapped log writes, one for file data and one for uploads, plus a main-thread Handler.
 * init must run first. It starts each thread once and posts that manager's own init as the first
 * message, so everything posted to the same Handler afterwards runs after that setup. The other
 * calls mostly wrap one manager call in a Runnable and post it to the matching Handler, so each
 * manager's work runs one task at a time on its own thread.
 */
package me.ele.wp.apfanswers.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import me.ele.wp.apfanswers.core.Interceptor.LogRealChain;
import me.ele.wp.apfanswers.core.Interceptor.LogResponse;
import me.ele.wp.apfanswers.core.Interceptor.demote.DemoteConfigManager;
import me.ele.wp.apfanswers.response.DemoteConfig;
import me.ele.wp.apfanswers.util.NetLogUtil;

/**
 * 对外的接口类
 */
public class CoreFacade {
    /**
     * compareAndSet on this flag lets only the first init call do the setup, even when several
     * threads race. Later calls return at once.
     */
    public static AtomicBoolean isInited = new AtomicBoolean(false);
    /**
     * These stay null until init. Some public methods check for null and drop the call, while
     * others post directly, so those must not be called before init.
     */
    private static Handler mainHandler;
    private static Handler mmapHandler;
    private static Handler fileDataHandler;

    public static Handler getHandlerMmap() {
        return mmapHandler;
    }

    /**
     * The threads are created when the class loads but started only in init. A HandlerThread can
     * be started only once, and the init guard ensures that.
     */
    private static HandlerThread mmapThread = new HandlerThread("MmapManager");
    private static HandlerThread fileDataThread = new HandlerThread("FileDataManager");
    private static HandlerThread uploadThread = new HandlerThread(UploadManager.TAG);
    private static Handler uploadHandler = null;
    public static void init() {
        if (!isInited.compareAndSet(false, true)) {
            return;
        }
        mainHandler = new Handler(Looper.getMainLooper());
        // Each step creates its Handler from the thread's looper right after start, so the Handler
        // fields are set before init returns.
        initMmap();
        initFileData();
        initUpload();
    }

    public static boolean isInited() {
        return isInited.get();
    }

    /**
     * Drops the call silently before init. The attributes map is copied inside run, on the mmap
     * thread, so the caller's map is read later on that thread and must be non-null.
     */
    public static void writeMmapLog(final String sdkID, final String sdkVersion, final String type, final HashMap<String, Object> attributes) {
        if (mmapHandler == null) {
            return;
        }
        mmapHandler.post(new Runnable() {
            @Override
            public void run() {
                DemoteConfig config = DemoteConfigManager.getConfig();
                HashMap<String, Object> map = new HashMap<>(attributes);
                // A present but disabled demote config bypasses the interceptor chain and writes
                // the copy as is. A null config or an enabled one sends the log through the chain.
                if (config != null && !config.getConfigEnabled()) {
                    if (ApmConfig.getDebug()) {
                        Log.d("APFAnswers", "type:" + type + "  attributes:" + attributes);
                    }
                    MmapManager.writeLog(sdkID, sdkVersion, type, map);
                } else {
                    // The chain starts at index 0. A null response drops the log, and any
                    // exception is printed and the log is lost.
                    LogRealChain logRealChain = new LogRealChain(0, null, null);
                    try {
                        LogResponse response = logRealChain.proceed(type, map);
                        if (response != null) {
                            if (ApmConfig.getDebug()) {
                                Log.d("APFAnswers", "type:" + response.type() + "  attributes:" + response.attributes());
                            }
                            MmapManager.writeLog(sdkID, sdkVersion, response.type(), response.attributes());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Writes directly without the demote check or the interceptor chain. Calls with an empty type
     * or an empty or null map are ignored, and the caller's map is passed without copying.
     */
    public static void reWriteMmapLog(final String sdkID, final String sdkVersion, final String type, final HashMap<String, Object> attributes) {
        if (mmapHandler != null && !TextUtils.isEmpty(type) && attributes != null && attributes.size() > 0) {
            mmapHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        MmapManager.writeLog(sdkID, sdkVersion, type, attributes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public static void flushBufferToFile(LogData logData, byte[] data) {
        fileDataHandler.post(new Runnable() {
            @Override
            public void run() {
                FileDataManager.flushBufferToFile(logData, data);
            }
        });
    }

    private static void initMmap() {
        mmapThread.start();
        mmapHandler = new Handler(mmapThread.getLooper());
        mmapHandler.post(new Runnable() {
            @Override
            public void run() {
                MmapManager.init();
            }
        });
    }

    private static void initFileData() {
        fileDataThread.start();
        fileDataHandler = new Handler(fileDataThread.getLooper());
        fileDataHandler.post(new Runnable() {
            @Override
            public void run() {
                FileDataManager.init();
            }
        });
    }

    private static void initUpload() {
        // HttpUploader.init runs synchronously on the caller's thread, before the upload thread
        // exists.
        HttpUploader.init();
        uploadThread.start();
        uploadHandler = new Handler(uploadThread.getLooper());
        uploadHandler.post(new Runnable() {
            @Override
            public void run() {
                UploadManager.init();
            }
        });
    }

    /**
     * The two uploads run on different threads, so their order relative to each other is not
     * fixed.
     */
    public static void doUpload() {
        doMmapUpload();
        doFileUpload();
    }

    public static void doMmapUpload() {
        mmapHandler.post(new Runnable() {
            @Override
            public void run() {
                MmapManager.uploadData();
            }
        });
    }

    public static void doFileUpload() {
        fileDataHandler.post(new Runnable() {
            @Override
            public void run() {
                FileDataManager.uploadData();
            }
        });
    }

    public static void fireDeleteOldFile() {
        fileDataHandler.post(new Runnable() {
            @Override
            public void run() {
                FileDataManager.deleteOldFile();
            }
        });
    }

    /**
     * Only queues the work, and UploadManager performs the upload on the upload thread. The two
     * ids are passed through unchanged.
     */
    public static void fireUploadData(final char[] data, final int uploadindMinId, final int endLogid) {
        uploadHandler.post(new Runnable() {
            @Override
            public void run() {
                UploadManager.uploadData(data, uploadindMinId, endLogid);
            }
        });
    }

    public static void fireUploadDataDeleteLogid(final String data) {
        uploadHandler.post(new Runnable() {
            @Override
            public void run() {
                UploadManager.uploadDataDeleteLogId(data);
            }
        });
    }

    /**
     * Runs on the file thread, so it is ordered after any file work already queued there.
     */
    public static void onUploadingLogDeleteLogid(final boolean isUploadSuccess) {
        fileDataHandler.post(new Runnable() {
            @Override
            public void run() {
                FileDataManager.onUploadingLogDeleteLogid(isUploadSuccess);
            }
        });
    }

    /**
     * The same upload result goes to both managers. Each post runs on its own thread, and neither
     * waits for the other.
     */
    public static void onUploadingLog(final int uploadingId, final int endLogId, final boolean isUploadSuccess) {
        mmapHandler.post(new Runnable() {
            @Override
            public void run() {
                MmapManager.onUploadingLog(uploadingId, endLogId, isUploadSuccess);
            }
        });
        fileDataHandler.post(new Runnable() {
            @Override
            public void run() {
                FileDataManager.onUploadingLog(uploadingId, endLogId, isUploadSuccess);
            }
        });
    }

    public static void setPause(boolean isPause) {
        ApmConfig.setPause(isPause);
    }

    public static String getCurrent(long timestamp) {
        return "";
    }

    public static Handler getHandlerFileUpload() {
        return fileDataHandler;
    }

    public static Handler getHandlerUpload() {
        return uploadHandler;
    }

    /**
     * Runnables posted before init are dropped without notice.
     */
    public static void postMainHandler(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.post(runnable);
        }
    }

    /**
     * The merge runs on the upload thread, not the mmap thread. Null or empty data is ignored.
     */
    public static void mergeNetworkLogAndUpload(final byte[] data, final int uploadingMinId, final int endLogId) {
        if (uploadHandler != null && data != null && data.length > 0) {
            uploadHandler.post(new Runnable() {
                @Override
                public void run() {
                    NetLogUtil.mergeNetLogAndUpload(data, uploadingMinId, endLogId);
                }
            });
        }
    }

    /**
     * The merge-and-flush is queued on the upload thread, not the file thread, and is skipped when
     * logData is null or data is empty.
     */
    public static void mergeNetworkLogAndFlushToFile(final LogData logData, final byte[] data) {
        if (uploadHandler != null && logData != null && data != null && data.length > 0) {
            uploadHandler.post(new Runnable() {
                @Override
                public void run() {
                    NetLogUtil.mergeNetLogAndFlushToFile(logData, data);
                }
            });
        }
    }
}
