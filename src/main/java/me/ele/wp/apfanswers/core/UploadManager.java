/*
 * Runs periodic uploads on one daemon thread and sends log batches through HttpUploader, reporting
 * each outcome to CoreFacade. init must run first, because setEnableLoopUpload and
 * setTimeoutInterval do nothing while sPoolExecutor is null. While uploads are enabled and not
 * paused, uploadData always reports its id range once: as failed when there is nothing to send, or
 * with the HTTP result.
 */
package me.ele.wp.apfanswers.core;

import android.text.TextUtils;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class UploadManager {
    public static final int DELAY = 5000;
    public static String TAG = "UploadManager";
    public static ScheduledThreadPoolExecutor sPoolExecutor;
    public static Runnable TASK = new Runnable() {
        @Override
        public void run() {
            CoreFacade.doUpload();
            ALog.debug(TAG, "doUpload current：" + System.currentTimeMillis());
        }
    };

    public static void init() {

        sPoolExecutor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                // Daemon, so this thread does not keep the JVM from exiting.
                t.setDaemon(true);
                t.setName("answers-UploadManager-pool");
                return t;
            }
        });

        // The first run comes after DELAY ms (5 s), then every getTimeoutInterval() ms, counted
        // from the start of each run.
        sPoolExecutor.scheduleAtFixedRate(TASK, DELAY, ApmConfig.getTimeoutInterval(), TimeUnit.MILLISECONDS);

    }


    /**
     * 上传数据
     *
     * @param logs           char数组
     * @param uploadindMinId 上传最小logid
     * @param maxlogId       上传最大logid
     */
    public static void uploadData(final char[] logs, final int uploadindMinId, final int maxlogId) {
        if (!ApmConfig.getEnable()) {
            return;
        }
        if (ApmConfig.isPause()) {
            return;
        }
        // An empty batch is still reported for its id range, as unsuccessful.
        if (logs == null || logs.length == 0) {
            CoreFacade.onUploadingLog(uploadindMinId, maxlogId, false);
            return;
        }
        // Parsed content that comes out empty is reported the same way as an empty buffer.
        String uploadData = ApmParseDataHelper.gUploadEvent(logs);
        if (TextUtils.isEmpty(uploadData)) {
            CoreFacade.onUploadingLog(uploadindMinId, maxlogId, false);
            return;
        }
        // The range label is min-max, so ids 10 to 42 give "10-42".
        HttpUploader.upload(uploadData, uploadindMinId + "-" + maxlogId, new HttpUploader.HttpCallBack() {
            @Override
            public void onResponse(final boolean success) {
                CoreFacade.onUploadingLog(uploadindMinId, maxlogId, success);
            }
        });
    }

    public static void uploadDataDeleteLogId(final String logs) {
        if (!ApmConfig.getEnable()) {
            return;
        }
        if (ApmConfig.isPause()) {
            return;
        }
        if (TextUtils.isEmpty(logs)) {
            CoreFacade.onUploadingLogDeleteLogid(false);
            return;
        }
        // Sent with an empty range label; the result goes to onUploadingLogDeleteLogid instead of
        // onUploadingLog.
        HttpUploader.upload(logs, "", new HttpUploader.HttpCallBack() {
            @Override
            public void onResponse(final boolean success) {
                CoreFacade.onUploadingLogDeleteLogid(success);
            }
        });
    }

    public static void setEnableLoopUpload(boolean enable) {
        if (sPoolExecutor != null) {
            if (enable) {
                // A periodic task waits in the executor queue between runs, so an empty queue is
                // taken to mean no loop is scheduled, and one is added.
                if (sPoolExecutor.getQueue().size() == 0) {
                    sPoolExecutor.scheduleAtFixedRate(TASK, DELAY, ApmConfig.getTimeoutInterval(), TimeUnit.MILLISECONDS);
                }
            } else {
                // Clearing the queue drops the scheduled tasks held there, which stops the loop
                // without shutting the pool down.
                sPoolExecutor.getQueue().clear();
            }
        }
    }

    public static void setTimeoutInterval(long timeoutInterval) {
        ALog.debug(TAG, "setTimeoutInterval：" + timeoutInterval);
        if (sPoolExecutor != null) {
            // Existing schedules are dropped before the new one is added, so only the new interval
            // drives the loop; the 0 delay starts the next run at once.
            sPoolExecutor.getQueue().clear();
            sPoolExecutor.scheduleAtFixedRate(TASK, 0, timeoutInterval, TimeUnit.MILLISECONDS);
        }
    }

}
