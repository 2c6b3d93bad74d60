/*
 * Central logger for the SDK: each level writes to logcat and also either to an app-supplied
 * EIMLogHandler or to text files under EIMLogManager's directory, and errors also go to
 * ApfUtils.logCount and to EIMLogManager's error reporter. File writes run on one background
 * thread, so lines land in call order without blocking callers. Files sit in one folder per day,
 * each named for a four-hour window, and old day folders are pruned to the retention count. The
 * LogMsg overloads choose a detailed or short message by comparing the level with
 * minDetailLogLevel.
 */
package me.ele.im.base.log;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.dingpaas.base.DPSLogLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import me.ele.im.base.utils.ApfUtils;

public class EIMLogUtil {

    public static final String TAG = "eimsdk";
    public static boolean DEBUG;
    /**
     * Single worker with an unbounded queue, so writes never run in parallel and keep submission
     * order; the thread is made non-daemon at normal priority whatever the creating thread's
     * settings.
     */
    private static Executor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            SecurityManager s = System.getSecurityManager();
            ThreadGroup group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            Thread t = new Thread(group, r,
                    "EIM-Log-" + "thread",
                    0);
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    });

    /**
     * 内部是否需要登日志的对底层日志等级设置，值越大详细程度越小，不会输出更小日志
     */
    public static int minDetailLogLevel = 6;

    /**
     * When set, it receives messages at or above its own minLogLevel in place of the log files.
     */
    private static EIMLogHandler sLogHandler;

    /**
     * Logcat output only when DEBUG is on, but the message always goes on to writeLog.
     */
    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, "[" + TAG + "]" + msg);
        }
        writeLog(Log.DEBUG, String.format("[%s]:%s", tag, msg));
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, "[" + TAG + "]" + msg);
        }
        writeLog(Log.INFO, String.format("[%s]:%s", tag, msg));
    }

    /**
     * Warnings and errors reach logcat even with DEBUG off; their file lines carry a W/ or E/
     * marker that debug and info lines lack.
     */
    public static void w(String tag, String msg) {
        Log.w(tag, "[" + TAG + "]" + msg);
        writeLog(Log.WARN, String.format("[W/%s]:%s", tag, msg));
    }

    public static void e(String tag, final String msg) {
        Log.e(tag, "[" + TAG + "]" + msg);
        writeLog(Log.ERROR, String.format("[E/%s]:%s", tag, msg));
        // Counter failures are caught, so the report to EIMLogManager still happens.
        try{
            ApfUtils.logCount("DTCommonError", null, new HashMap<String, Object>(){{put("error",msg);}});
        }catch (Exception e){
            e.printStackTrace();
        }
        EIMLogManager.getInstance().reportIMError("[" + TAG + "]" + msg, null);
        try{
            ApfUtils.logCount("DTCommonError", null, new HashMap<String, Object>(){{put("error",msg);}});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, final Throwable tr) {
        Log.e(tag, "[" + TAG + "]", tr);
        // The file gets the full stack trace, while the reporter gets an empty message with the
        // throwable.
        writeLog(Log.ERROR, String.format("[E/%s]:%s", tag, getExceptionString(tr)));
        try{
            ApfUtils.logCount("DTCommonError", null, new HashMap<String, Object>(){{put("error",tr.getMessage());}});
        }catch (Exception e){
            e.printStackTrace();
        }
        EIMLogManager.getInstance().reportIMError("", tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, "[" + TAG + "]" + msg);
        Log.e(tag, "[" + TAG + "]", tr);
        writeLog(Log.ERROR, String.format("[E/%s]:%s", tag, msg));
        // Only the throwable's message goes to the file, not its stack trace; logcat gets the full
        // trace.
        writeLog(Log.ERROR, String.format("[E/%s]:%s", tag, tr.getMessage()));
        EIMLogManager.getInstance().reportIMError("[" + TAG + "]" + msg, tr);
    }

    private static String getExceptionString(final Throwable tr) {
        // The trailing CRLF ends the stack trace before writeLog adds its own newline.
        return Log.getStackTraceString(tr) + "\r\n";
    }

    /**
     * Any exception or OutOfMemoryError from the write is printed and swallowed, so logging never
     * throws on the worker thread.
     */
    private static void writeLog(final String str) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    saveLogToFile(str + "\n");
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private static void writeLog(int priority, String logMsg) {
        // Messages below the handler's minimum are not dropped but fall through to the file.
        // Example: with a handler minimum of WARN (5), a debug line (3) fails 5 <= 3 and goes to
        // the file, while a warning goes to the handler only.
        if (sLogHandler != null && sLogHandler.minLogLevel() <= priority) {
            sLogHandler.onLog(priority, logMsg);
        } else {
            writeLog(logMsg);
        }
    }

    public static void setLogHandler(EIMLogHandler handler) {
        sLogHandler = handler;
    }

    /**
     * 将EIMLogHandler内的最小打印日志等级设置到EIMSDK中
     */
    public static DPSLogLevel getMinDPSLogLevel() {
        // Starts at INFO, or DEBUG when DEBUG is on; a handler's minimum then overrides it, with
        // VERBOSE and DEBUG mapping to DEBUG. A minimum above ERROR, such as ASSERT, matches no
        // branch and keeps the earlier value.
        DPSLogLevel logLevel = DPSLogLevel.DPS_LOG_LEVEL_INFO;
        if (DEBUG) {
            logLevel = DPSLogLevel.DPS_LOG_LEVEL_DEBUG;
        }
        if (sLogHandler != null) {
            int curMinLevel = sLogHandler.minLogLevel();
            if (curMinLevel <= Log.DEBUG) {
                logLevel = DPSLogLevel.DPS_LOG_LEVEL_DEBUG;
            } else if (Log.INFO == curMinLevel) {
                logLevel = DPSLogLevel.DPS_LOG_LEVEL_INFO;
            } else if (Log.WARN == curMinLevel) {
                logLevel = DPSLogLevel.DPS_LOG_LEVEL_WARNING;
            } else if (Log.ERROR == curMinLevel) {
                logLevel = DPSLogLevel.DPS_LOG_LEVEL_ERROR;
            }
        }
        return logLevel;
    }

    private static void saveLogToFile(String logMsg) throws OutOfMemoryError {
        // Window length in hours, used in file names and in the reuse search below.
        int timeBetween = 4;
        int startHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        Calendar endHourTime = Calendar.getInstance();
        endHourTime.add(Calendar.HOUR_OF_DAY, timeBetween);
        // Wraps past midnight: at 22:xx the end hour is 2.
        int endHour = endHourTime.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat dayTimeFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat msgTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date now = new Date();
        String day = dayTimeFormat.format(now);
        String msgTime = msgTimeFormat.format(now);
        msgTime = msgTime + "  " + logMsg;
        // Without a directory the line is dropped; nothing here creates one.
        if (TextUtils.isEmpty(EIMLogManager.getInstance().path)) {
            return;
        }
        String dayPathName = day;
        File dayFile = new File(EIMLogManager.getInstance().path, dayPathName);
        // Hours are not zero-padded. Example: at 9:xx the name is <day>-9_00-13_59.txt.
        String logFileName = String.format("%s-%s_00-%s_59.txt", day, startHour, endHour);
        if (!dayFile.exists()) {
            // Pruning runs only for the first line of a new day, before today's folder exists, so
            // today's folder is not among the candidates.
            checkFileNum();
            dayFile.mkdirs();
        } else {
            // 沿用最近几小时内已创建的日志文件
            for (int i = 1; i <= 4; i++) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.HOUR_OF_DAY, -i);
                int sHour = c.get(Calendar.HOUR_OF_DAY);
                c.add(Calendar.HOUR_OF_DAY, timeBetween);
                int eHour = c.get(Calendar.HOUR_OF_DAY);
                File file = new File(dayFile, String.format("%s-%s_00-%s_59.txt", day, sHour, eHour));
                if (file.exists()) {
                    logFileName = file.getName();
                    break;
                }
            }
        }
        FileOutputStream fos = null;
        try {
            File logFile = new File(dayFile, logFileName);
            // A new file starts with an SDK version line and the device manufacturer, model and OS
            // release; an existing file is opened for append.
            if (!logFile.exists()) {
                fos = new FileOutputStream(logFile);
                String version = "EIMPaaSKit version: " + String.format("%s\n", "1.9.9-arm64-SNAPSHOT");
                fos.write(version.getBytes());
                String deviceInfo = String.format("device info: [%s][%s][%s]\n", Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE);
                fos.write(deviceInfo.getBytes());
            } else {
                fos = new FileOutputStream(logFile, true);
            }
            // Encoded with the platform default charset.
            fos.write(msgTime.getBytes());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, so a failed write does not leave the stream open.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void checkFileNum() {
        // Reads settings straight from EIMLogManager; every entry in the log directory counts, not
        // only day folders.
        String path = EIMLogManager.getInstance().path;
        int maxDay = EIMLogManager.getInstance().maxStorageDays;
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        String[] files = file.list();
        // Fewer entries than the limit leaves room for today's folder.
        if (files == null || files.length < maxDay) {
            return;
        }
        List files0 = Arrays.asList(files);
        // Day names in yyyy-MM-dd form sort lexically in date order, so the oldest come first.
        Collections.sort(files0);
        int count = files0.size();
        int currentFileCount = count;
        // Deletes the oldest entries until fewer than maxDay remain, leaving room for the folder
        // about to be made. Example: limit 7 with 8 entries deletes two, leaving 6; with a limit
        // of 0 every entry is deleted.
        for (int i = 0; currentFileCount >= maxDay && i < count; i++, currentFileCount--) {
            File item = new File(path + "/" + files0.get(i));
            // An entry that vanished meanwhile ends the whole pruning pass.
            if (!item.exists()) {
                return;
            } else {
                deleteDir(item);

            }
        }
    }


    /**
     * Deletes children first, since File.delete removes only empty directories; the first failed
     * child stops the walk and returns false, leaving the rest in place.
     */
    private static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    boolean success = deleteDir(new File(dir, child));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }


    /**
     * ====================================以下为内部使用的日志打印方法==========================
     */

    public static void d(LogMsg logMsg) {
        // Detailed text only when the level reaches minDetailLogLevel; otherwise the short form.
        if (canLogDetail(Log.DEBUG)) {
            d(logMsg.getTag(), logMsg.getExtraMsg());
        } else {
            d(logMsg.getTag(), logMsg.getSimpleMsg());
        }
    }

    public static void i(LogMsg logMsg) {
        if (canLogDetail(Log.INFO)) {
            i(logMsg.getTag(), logMsg.getExtraMsg());
        } else {
            i(logMsg.getTag(), logMsg.getSimpleMsg());
        }
    }

    public static void w(LogMsg logMsg) {
        if (canLogDetail(Log.WARN)) {
            w(logMsg.getTag(), logMsg.getExtraMsg());
        } else {
            w(logMsg.getTag(), logMsg.getSimpleMsg());
        }
    }

    public static void e(LogMsg error) {
        if (canLogDetail(Log.ERROR)) {
            e(error.getTag(), error.getExtraMsg());
        } else {
            e(error.getTag(), error.getSimpleMsg());
        }
    }

    /**
     * minDetailLogLevel uses android.util.Log numbers; at the default 6, equal to Log.ERROR, only
     * e(LogMsg) logs the detailed text, while d, i and w use the short one.
     */
    private static boolean canLogDetail(int logLevel) {
        return minDetailLogLevel <= logLevel;
    }
}
