/*
 * Stores events in a buffer laid out as a 20-byte header followed by data, memory-mapped from
 * ApmConfig.getMmapPath() so it outlives the process, or on the heap if mapping never happened.
 * writeLog appends each event under the next log id; when one does not fit, the contents go to
 * CoreFacade for flushing to a file and the buffer restarts with that event. uploadData marks the
 * buffered range as uploading and passes its bytes to CoreFacade; onUploadingLog drops the range
 * on success and clears the mark either way. Header changes go to both mmapHeader and the buffer,
 * with backupHeader snapshotted first for rollback.
 */
package me.ele.wp.apfanswers.core;

import android.text.TextUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import me.ele.wp.apfanswers.util.BytesUtils;
import me.ele.wp.apfanswers.util.NetLogUtil;

import static me.ele.wp.apfanswers.core.LogData.CURRENT_LOGID_INDEX;
import static me.ele.wp.apfanswers.core.LogData.DATA_BEGIN_INDEX;
import static me.ele.wp.apfanswers.core.LogData.DEFAULT_VALUE;
import static me.ele.wp.apfanswers.core.LogData.MIN_LOGID_INDEX;
import static me.ele.wp.apfanswers.core.LogData.UPLOADIND_LOGID_INDEX;
import static me.ele.wp.apfanswers.core.LogData.UPLOADIND_SIZE_INDEX;
import static me.ele.wp.apfanswers.core.LogData.USED_SIZE_INDEX;

public class MmapManager {
    public static final String TAG = "MmapManager";
    /**
     * Holds the last trimmed char array passed to fireUploadData.
     */
    private static char[] uploadChars;

    // fallback heap buffer when no mmap is available
    public static ByteBuffer byteBuffer;
    /**
     * getByteBuffer prefers this mapping; it stays null if mapping failed, leaving the heap buffer
     * in use.
     */
    public static MappedByteBuffer ptrMappedByteBuffer; //mmap
    /**
     * In-memory mirror of the buffer header; reads go here, and each change is also written to its
     * offset in the buffer.
     */
    private static LogData mmapHeader = new LogData();
    /**
     * Created lazily by the first write or upload result, then overwritten by ShadowCopy before
     * each mutation.
     */
    private static LogData backupHeader = null;
    /**
     * Holds the last id handed out; -1 means the next id is 0.
     */
    private static AtomicInteger logIdCounter = new AtomicInteger(-1);

    public static void init() {
        // Until a mapping succeeds, getByteBuffer hands out a heap buffer whose contents are lost
        // when the process ends.
        initWithRetry();
    }

    private static void initWithRetry() {
        try {
            // One retry; only the second failure is recorded, and nothing is thrown to the caller.
            openMappedFile();
        } catch (final Exception e) {
            try {
                openMappedFile();
            } catch (final Exception e1) {
                ApmLogger.getInstance().recordInternalError("ERROR_INIT_MMAP_FAILED", e1.toString());
            }
        }
    }

    private static void openMappedFile() throws Exception {
        RandomAccessFile memoryAccessFile = null;
        try {
            String mmapPath = ApmConfig.getMmapPath();
            // open the mmap file
            memoryAccessFile = new RandomAccessFile(mmapPath, "rw");
            // The mapping covers ApmConfig.getMaxBufferSize() bytes from offset 0 and stays usable
            // after the file is closed below; in READ_WRITE mode a shorter file is extended to
            // that size.
            ptrMappedByteBuffer = memoryAccessFile.getChannel()
                    .map(FileChannel.MapMode.READ_WRITE, 0, ApmConfig.getMaxBufferSize());
            // load the mmap header
            loadHeader();
            // Seeds the counter from the stored last id so ids continue across restarts.
            setLogIdCounter(mmapHeader.getCurrentLogId());
        } catch (final Exception e) {
            throw e;
        } finally {
            if (null != memoryAccessFile) {
                try {
                    memoryAccessFile.close();
                } catch (final IOException e) {
                    throw e;
                }
            }
        }
    }

    private static boolean hasPendingUpload(){
        // An upload is pending only when both the uploading id and size are set; -1 in either
        // means none.
        return mmapHeader.getUploadingMinLogID() > -1 && mmapHeader.getUploadingSize() > 0 ;
    }


    /**
     * Preparing to read data,load the required parameters from the file to memory
     */
    public static void uploadData() {
        // Skips while an upload is pending, so at most one range is in flight at a time.
        if (mmapHeader != null &&
                mmapHeader.getUsedSize() > DEFAULT_VALUE &&
                mmapHeader.getMinLogId() > DEFAULT_VALUE &&
                !hasPendingUpload()) {
            //set log id interval
            mmapHeader.setUploadingMinLogID(mmapHeader.getMinLogId());
            mmapHeader.setUploadingSize(mmapHeader.getUsedSize());

            // The marked range is everything buffered now, from minLogId and usedSize bytes long,
            // written to the buffer header as well as the mirror.
            getByteBuffer().putInt(UPLOADIND_LOGID_INDEX, mmapHeader.getUploadingMinLogID());
            getByteBuffer().putInt(UPLOADIND_SIZE_INDEX, mmapHeader.getUploadingSize());

            if (mmapHeader.getUsedSize() > 0 ) {
                // Any failure in this block wipes the whole buffer and its uploading mark, keeping
                // the current counter value as both min and last id; the buffered events are lost.
                try {
                    byte[] bytes = new byte[mmapHeader.getUsedSize() ];
                    // The relative get from DATA_BEGIN_INDEX moves the shared buffer position;
                    // other writers set their own position before each relative put.
                    getByteBuffer().position(DATA_BEGIN_INDEX);

                    getByteBuffer().get(bytes);
                    int startId = mmapHeader.getUploadingMinLogID();
                    // The ids passed on are minLogId and the current last id, so the callee sees
                    // the full id range of the bytes.
                    int endId = mmapHeader.getCurrentLogId();
                    //如果是网络日志
                    if (1 == NetLogUtil.getIsNetAppend()) {
                        CoreFacade.mergeNetworkLogAndUpload(bytes, startId, endId);
                    } else {
                        uploadChars = BytesUtils.getCharsbyTrim(bytes);
                        // 存在大量垃圾数据，只获取有效数据。
                        CoreFacade.fireUploadData(uploadChars, startId, endId);
                    }
                } catch (final Exception e) {
                    // clean & reset
                    resetFileWithLog("" ,getLogId());
                    ALog.error(e);
                }
            }
        }
    }

    /**
     * After uploading is complete, drop the uploaded logs on success and clear the uploading range.
     */
    public static void onUploadingLog(int minLogId, int maxLogId, boolean isUploadSuccess) {
        ALog.debug(TAG, "---------- @@@@@ MmapManager   Mmap上传结果回调onUploadingLog logRange :" + minLogId + "-" + maxLogId + " isUploadSuccess:" + isUploadSuccess + " logData:" + mmapHeader.toString());

        // A result for any range other than the one marked uploading is only recorded as
        // ERROR_UPLOAD_ID and changes nothing.
        if (mmapHeader != null &&
                mmapHeader.getUploadingMinLogID() == minLogId) {
            try {
                if (backupHeader == null) {
                    backupHeader = new LogData();
                }
                // The snapshot lets restoreHeader put the header back if discardUploadedLogs
                // throws partway through.
                backupHeader.ShadowCopy(mmapHeader);
                // set next min log id
                discardUploadedLogs(maxLogId, isUploadSuccess);
            } catch (final UnsatisfiedLinkError error) {
                // mmap error
                restoreHeader(backupHeader);
                ApmLogger.getInstance().recordInternalError("ERROR_ONUPLOAD_WRITE_MMAP_FAILED", error.toString());
            } catch (final Exception e) {
                restoreHeader(backupHeader);
                ApmLogger.getInstance().recordInternalError("ERROR_ONUPLOAD_WRITE_MMAP_FAILED", e.toString());
            }
        } else {
            ApmLogger.getInstance().recordInternalError("ERROR_UPLOAD_ID", "logid no exist:   " + minLogId + "  status:  " + isUploadSuccess);
        }
    }

    //event handler
    public static void writeLog(String eventType, String timeStamp, String eventId, HashMap<String, Object> eventData) {
        try {
            if (backupHeader == null) {
                backupHeader = new LogData();
            }
            backupHeader.ShadowCopy(mmapHeader);
            // nextLogId advances the shared counter here; both early returns below roll it back to
            // the stored last id so the id is reused.
            String cachedEventString = ApmParseDataHelper.gCacheEvent(eventType, timeStamp, eventId, nextLogId(), eventData);

            if (TextUtils.isEmpty(cachedEventString)) {
                setLogIdCounter(mmapHeader.getCurrentLogId());
                //解析成JSON失败
                ApmLogger.getInstance().recordInternalError("ERROR_PARSE_JSON", "");
                return;
            }

            // Example: with a 1024-byte buffer, an event of 1004 bytes or more can never fit, even
            // in an empty buffer, and is dropped.
            if (cachedEventString.getBytes().length >= (ApmConfig.getMaxBufferSize() - DATA_BEGIN_INDEX)) {
                //超过内存buffer最大值，不处理
                ApmLogger.getInstance().recordInternalError("ERROR_OVER_BUFFER_MAX_SIZE", "");
                setLogIdCounter(mmapHeader.getCurrentLogId());
                return;
            }

            // Example: 1024-byte buffer, 1000 bytes used, 10-byte event: 4 free bytes is not more
            // than 10, so the buffer is flushed; with 900 used, 104 free, the event is appended.
            // An exact fit also flushes.
            if ((ApmConfig.getMaxBufferSize() - DATA_BEGIN_INDEX - mmapHeader.getUsedSize() <= cachedEventString.getBytes().length)) {
                //内存中无可用空间时，保存到“兜底文件”
                // event body bytes length > max size - current used buffer size,	the buffer is full, write data to file
                if (1 == NetLogUtil.getIsNetAppend()) {
                    // 获取现在存在内存当中的数据
                    byte[] bytes = new byte[mmapHeader.getUsedSize()];
                    // In network-append mode only the used data bytes are copied, without the
                    // header.
                    getByteBuffer().position(DATA_BEGIN_INDEX);
                    getByteBuffer().get(bytes);
                    LogData logData = new LogData();
                    logData.ShadowCopy(mmapHeader);
                    CoreFacade.mergeNetworkLogAndFlushToFile(logData, bytes);
                    // clean & reset
                    resetFileWithLog(cachedEventString, getLogId());
                } else {
                    // Otherwise the copy starts at offset 0 and holds the 20-byte header plus the
                    // data.
                    byte[] bytes = new byte[mmapHeader.getUsedSize() + DATA_BEGIN_INDEX];
                    getByteBuffer().position(0);
                    getByteBuffer().get(bytes);
                    LogData logData = new LogData();
                    logData.ShadowCopy(mmapHeader);
                    CoreFacade.flushBufferToFile(logData, bytes);
                    // clean & reset
                    resetFileWithLog(cachedEventString, getLogId());
                }
            } else {
                // now save a event data
                appendLog(cachedEventString);
            }
        } catch (final UnsatisfiedLinkError error) {
            // mmap error
            try {
                // Rolls the counter back to the snapshot and rewrites the header; any error during
                // this recovery is ignored.
                setLogIdCounter(backupHeader.getCurrentLogId());
                restoreHeader(backupHeader);
                ApmLogger.getInstance().recordInternalError("ERROR_WRITE_MMAP_FAILED", error.toString());
            } catch (final Exception e) {
            }
        } catch (final Exception e) {
            try {
                setLogIdCounter(backupHeader.getCurrentLogId());
                restoreHeader(backupHeader);
                ApmLogger.getInstance().recordInternalError("ERROR_WRITE_MMAP_FAILED", e.toString());
            } catch (final Exception e1) {
            }
        }
    }

    private static int nextLogId() {
        int current = logIdCounter.get();
        // Example: after 999999 the next id is 1000000; the call after that sees 1000000, resets
        // to -1 and returns 0.
        if (current < 0 || current >= 1000000) {
            // recover log id
            logIdCounter.set(-1);
        }
        return logIdCounter.incrementAndGet();
    }

    /**
     * Reads the stored used size first; 20 or less, or more than the buffer size minus 20, is
     * treated as corrupt and resetHeader clears everything. Otherwise the uploading mark left by a
     * previous run is cleared, so that range is offered again by the next uploadData, and the min
     * and last ids are read back.
     */
    private static LogData loadHeader() throws Exception, UnsatisfiedLinkError {
        //set usedsize
        mmapHeader.setUsedSize(getByteBuffer().getInt(USED_SIZE_INDEX));

        //check data size
        if (mmapHeader.getUsedSize() <= DATA_BEGIN_INDEX || mmapHeader.getUsedSize() > ApmConfig.getMaxBufferSize() - DATA_BEGIN_INDEX) {
            // error mmap file happened
            resetHeader();
        } else {
            // load data from buffer
            getByteBuffer().putInt(UPLOADIND_LOGID_INDEX, LogData.DEFAULT_VALUE);
            getByteBuffer().putInt(UPLOADIND_SIZE_INDEX, LogData.DEFAULT_VALUE);

            mmapHeader.setUploadingMinLogID(LogData.DEFAULT_VALUE);
            mmapHeader.setUploadingSize(LogData.DEFAULT_VALUE);

            mmapHeader.setMinLogId(getByteBuffer().getInt(MIN_LOGID_INDEX));
            mmapHeader.setCurrentLogId(getByteBuffer().getInt(CURRENT_LOGID_INDEX));
        }
        return mmapHeader;
    }

    private static void discardUploadedLogs(int maxLogId, boolean isUploadSuccess) {
        // Only a successful upload whose size fits within the used bytes removes data; in every
        // case the uploading mark is cleared, so after a failure the same data is offered again.
        if (isUploadSuccess &&
                mmapHeader.getUsedSize() >= mmapHeader.getUploadingSize() &&
                mmapHeader.getUploadingSize() > 0) {

            // have the next data, reset the file used size
            int nextUsedSize = mmapHeader.getUsedSize() - mmapHeader.getUploadingSize();
            // Example: 500 bytes used and 300 uploaded copies the 200 bytes starting at offset 320
            // and moves them to offset 20, leaving usedSize 200.
            byte[] bytes = new byte[nextUsedSize];
            getByteBuffer().position(DATA_BEGIN_INDEX + mmapHeader.getUploadingSize());
            getByteBuffer().get(bytes);

            if (nextUsedSize > 0) {
                // the left data is valid, set new start log id
                // the currentLogId unchanged
                mmapHeader.setMinLogId(maxLogId + 1);
                getByteBuffer().putInt(MIN_LOGID_INDEX, mmapHeader.getMinLogId());

                getByteBuffer().putInt(USED_SIZE_INDEX, nextUsedSize);
                getByteBuffer().position(DATA_BEGIN_INDEX);
                getByteBuffer().put(bytes);
            } else {
                // the left data is abandoned, reset the header
                mmapHeader.setMinLogId(LogData.DEFAULT_VALUE);
                // With nothing left both ids return to -1, so the next appendLog treats its event
                // as the first.
                mmapHeader.setCurrentLogId(LogData.DEFAULT_VALUE);
                getByteBuffer().putInt(MIN_LOGID_INDEX, mmapHeader.getMinLogId());
                getByteBuffer().putInt(CURRENT_LOGID_INDEX, mmapHeader.getCurrentLogId());
            }

            // reset the used size
            mmapHeader.setUsedSize(mmapHeader.getUsedSize() - mmapHeader.getUploadingSize());
            getByteBuffer().putInt(USED_SIZE_INDEX, mmapHeader.getUsedSize());
        }
        mmapHeader.setUploadingMinLogID(LogData.DEFAULT_VALUE);
        mmapHeader.setUploadingSize(LogData.DEFAULT_VALUE);
        getByteBuffer().putInt(UPLOADIND_LOGID_INDEX, mmapHeader.getUploadingMinLogID());
        getByteBuffer().putInt(UPLOADIND_SIZE_INDEX, mmapHeader.getUploadingSize());
    }

    private static void appendLog(final String eventString) {
        // A min id of -1 marks an empty buffer, so this event's id becomes the first one.
        if (mmapHeader.getMinLogId() <= LogData.DEFAULT_VALUE) {
            // first event
            mmapHeader.setMinLogId(getLogId());
            getByteBuffer().putInt(MIN_LOGID_INDEX, getLogId());
        }
        mmapHeader.setCurrentLogId(getLogId());
        getByteBuffer().putInt(CURRENT_LOGID_INDEX, getLogId());
        // Rewrites the uploading id already held, leaving any in-flight mark unchanged.
        getByteBuffer().putInt(UPLOADIND_LOGID_INDEX, mmapHeader.getUploadingMinLogID());

        if (!TextUtils.isEmpty(eventString)) {
            int len = mmapHeader.getUsedSize();
            // Lengths use getBytes() in the default charset, matching the size checks in writeLog.
            mmapHeader.setUsedSize(len + eventString.getBytes().length);
            getByteBuffer().position(DATA_BEGIN_INDEX + len);
            // write event body to mapped memory
            getByteBuffer().put(eventString.getBytes());
            // The stored used size is updated only after the body bytes are put.
            getByteBuffer().putInt(USED_SIZE_INDEX, mmapHeader.getUsedSize());
        }
    }

    private static void resetFileWithLog(String eventString, int logId) {
        // clear() resets position and limit only; old bytes past the new used size remain in the
        // buffer.
        getByteBuffer().clear();
        // Leaves the buffer holding just eventString, with min and last id both logId; an empty
        // string gives usedSize 0.
        mmapHeader.setUsedSize(eventString.getBytes().length);
        mmapHeader.setUploadingMinLogID(LogData.DEFAULT_VALUE);
        mmapHeader.setUploadingSize(LogData.DEFAULT_VALUE);
        mmapHeader.setMinLogId(logId);
        mmapHeader.setCurrentLogId(logId);
        getByteBuffer().putInt(USED_SIZE_INDEX, mmapHeader.getUsedSize());
        getByteBuffer().putInt(UPLOADIND_LOGID_INDEX, mmapHeader.getUploadingMinLogID());
        getByteBuffer().putInt(UPLOADIND_SIZE_INDEX, mmapHeader.getUploadingSize());

        getByteBuffer().putInt(MIN_LOGID_INDEX, mmapHeader.getMinLogId());
        getByteBuffer().putInt(CURRENT_LOGID_INDEX, mmapHeader.getCurrentLogId());

        if (!TextUtils.isEmpty(eventString)) {
            // write body
            getByteBuffer().position(LogData.DATA_BEGIN_INDEX);
            getByteBuffer().put(eventString.getBytes());
        }
    }

    private static void setLogIdCounter(int logId) {
        // Values outside 0..999999 set the counter to -1; the counter object itself is replaced
        // rather than updated.
        if (logId >= 0 && logId < 1000000) {
            logIdCounter = new AtomicInteger(logId);
        } else {
            logIdCounter = new AtomicInteger(-1);
        }
    }

    public static int getLogId() {
        return logIdCounter.get();
    }

    private static void resetHeader() {
        mmapHeader = new LogData();
        // Leaves usedSize 0 and all ids -1 in both the mirror and the buffer.
        resetFileWithLog("", -1);
    }


    private static void restoreHeader(LogData logData) {
        // The given LogData is copied into the live header. The buffer writes are best effort, and
        // their failures are ignored.
        mmapHeader.ShadowCopy(logData);
        try {
            getByteBuffer().putInt(LogData.USED_SIZE_INDEX, mmapHeader.getUsedSize());
            getByteBuffer().putInt(LogData.UPLOADIND_LOGID_INDEX, mmapHeader.getUploadingMinLogID());
            getByteBuffer().putInt(LogData.UPLOADIND_SIZE_INDEX, mmapHeader.getUploadingSize());
            getByteBuffer().putInt(LogData.MIN_LOGID_INDEX, mmapHeader.getMinLogId());
            getByteBuffer().putInt(LogData.CURRENT_LOGID_INDEX, mmapHeader.getCurrentLogId());
        } catch (final Exception ignored) {}
    }

    /**
     * get mmap byte buffer
     */
    public static ByteBuffer getByteBuffer() {
        // Prefers the mapping; otherwise a heap buffer of the same size is allocated on first use
        // and kept, but its contents are not persisted.
        if (null != ptrMappedByteBuffer) {
            return ptrMappedByteBuffer;
        }

        if (null != byteBuffer) {
            return byteBuffer;
        }

        return byteBuffer = ByteBuffer.allocate((int) ApmConfig.getMaxBufferSize());
    }
}
