/*
 * Keeps buffered log data in timestamp-named cache files and feeds them one at a time to the
 * uploader, then deletes or trims each file once its upload result comes back. The static maps
 * localFiles and mapUploading are shared across all methods: localFiles tracks every cache file
 * and whether it is out for upload, and mapUploading links a min log id to the file it came from.
 * A cycle runs from flushBufferToFile or loadCachedFiles to uploadNextFile and
 * readLogFiletbeforeUpload, then back through onUploadingLog, which schedules the next file. When
 * too many files pile up, the oldest is dropped and its id range is logged to deleteFileLogIds,
 * which uploadDeleteFileLogIds later reports.
 */
package me.ele.wp.apfanswers.core;

import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeMap;

import me.ele.wp.apfanswers.util.BytesUtils;
import me.ele.wp.apfanswers.util.FileUtil;
import me.ele.wp.apfanswers.util.NetLogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileDataManager {
    public static final String TAG = "FileDataManager";
    /**
     * Maps file path to an "out for upload" flag. Keys sort in descending string order, so
     * firstKey is the greatest name and lastKey the smallest; for "yyyy-MM-dd HH:mm:ss.SSS" names
     * in one directory, the newest file comes first and the oldest last.
     */
    public static TreeMap<String, Boolean> localFiles = new TreeMap<String, Boolean>(
            new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    // An empty key always compares as greater, so it never matches an existing
                    // entry.
                    if (TextUtils.isEmpty(o1) || TextUtils.isEmpty(o2)) {
                        return 1;
                    }
                    return o2.compareTo(o1);
                }
            });
    /**
     * Shared by deleteOldFile and the deleteFileLogIds upload so that both never work on that file
     * at once.
     */
    public static boolean isUploadingDeleteFileLock = false;
    /**
     * Keyed by the min log id sent to the uploader, so a later onUploadingLog callback with that
     * id can find its file.
     */
    public static HashMap<Integer, LogFileInfo> mapUploading = new HashMap<Integer, LogFileInfo>();


    /**
     * Pairs a file path with the header used to decide, on callback, whether to delete the whole
     * file or trim it.
     */
    public static class LogFileInfo {
        public LogData.LogHeader header;
        public String filepath;

        public LogFileInfo(LogData.LogHeader header, String filepath) {
            super();
            this.header = header;
            this.filepath = filepath;
        }


        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            if (header != null) {
                sb.append(header.toString());
            }
            if (filepath != null) {
                sb.append(" filePath:");
                sb.append(filepath);
            }
            return sb.toString();
        }
    }

    public static void init() {
        loadCachedFiles();
    }

    //将缓存中的数据刷到文件中
    public static void flushBufferToFile(LogData logBuffer, final byte[] logBufferBytes) {
        // Skips the write when the buffer holds no more than its header.
        if (logBuffer == null || logBuffer.getUsedSize() <= LogData.DATA_BEGIN_INDEX) {
            return;
        }
        // The millisecond timestamp becomes the file name, and that name sets the file's place in
        // localFiles.
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                .format(new Date());
        FileOutputStream fos = null;
        try {
            String filepath = ApmConfig.getFileCachePath() + "/" + timestamp;
            fos = new FileOutputStream(filepath,true);
            // When the whole used size is already being uploaded, a blank header is stored so the
            // file carries no partial-upload state; otherwise the buffer's own header is kept.
            LogFileInfo logInfo = new LogFileInfo(logBuffer.getUploadingSize() >= logBuffer.getUsedSize() ? new LogData.LogHeader(): logBuffer.getHeader(), filepath);
            writeBytes(fos, logBufferBytes);
            if (ApmConfig.getDebug()) {
                // Reads back the five 4-byte header ints in the order writeHeader writes them:
                // used size, uploading id, uploading size, min log id, current log id.
                FileInputStream fis = new FileInputStream(filepath);
                byte[] temp = new byte[4];
                fis.read(temp);
                int iLen = BytesUtils.bytes2Int(temp);
                fis.read(temp);
                int iUploadingId = BytesUtils.bytes2Int(temp);
                fis.read(temp);
                int iUploadingSize = BytesUtils.bytes2Int(temp);
                fis.read(temp);
                int iMinLogId = BytesUtils.bytes2Int(temp);
                fis.read(temp);
                int iCurLogId = BytesUtils.bytes2Int(temp);

                ALog.debug(TAG, "********** " + TAG + " flushBufferToFile success logRange:"+iMinLogId+"-"+iCurLogId+" usedsize:"+iLen+"    iUploadingId:"+iUploadingId+"   iUploadingSize:"+iUploadingSize+" iMinLogId:"
                        + ""+iMinLogId+"   iCurLogId:"+iCurLogId+"  filepath:"+filepath+"\ndata :"+FileUtil.readContent(fis));
            }
                // With an uploading id of 5 not yet in mapUploading, the file is registered under
                // 5 and flagged true, so uploadNextFile will not resend it. With -1 or an id
                // already tracked, it is flagged false and can be picked up.
                boolean isNotUploading = isNotUploading(logBuffer.getUploadingMinLogID());
                //正在上传log，不保存
                if(isNotUploading){
                    mapUploading.put(logBuffer.getUploadingMinLogID(), logInfo);
                }
                if(localFiles!=null) localFiles.put(filepath, isNotUploading);
            //检测是否超过最大的文件数
            checkDeleteOldFile();
        } catch (Exception e) {
            ApmLogger.getInstance().recordInternalError("ERROR_OVER_BUFFER_MAX_SIZE", "");
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (Exception e) {
                    // 这里忽略错误
                }
        }
    }


    private static boolean isNotUploading(int msgId) {
        return  msgId > -1 && !mapUploading.containsKey(msgId);
    }

    //将缓存中的数据刷到文件
    private static void writeBytes(OutputStream fos, final byte[] logBufferBytes) throws Exception {
        fos.write(logBufferBytes);
    }

    //写入文件头
    private static void writeHeader(OutputStream fos, LogData.LogHeader header) throws Exception {
        if (fos == null || header == null) {
            return;
        }
        fos.write(BytesUtils.int2Bytes(header.getUsedSize()));
        fos.write(BytesUtils.int2Bytes(header.getUploadingMinLogID()));
        fos.write(BytesUtils.int2Bytes(header.getUploadingSize()));
        fos.write(BytesUtils.int2Bytes(header.getMinLogId()));
        fos.write(BytesUtils.int2Bytes(header.getCurrentLogId()));
    }


    /**
     * Reads the header, then usedSize bytes of content, and hands the text to the uploader along
     * with its min and current log ids. Registering in mapUploading before the upload is fired
     * lets the callback find the file. If the min id is already registered, the method returns and
     * does not send the data twice.
     */
    public static void readLogFiletbeforeUpload(String filePath) {
        File file = new File(filePath);
        FileInputStream fins = null;
        try {
            fins = new FileInputStream(file);
            byte[] temp = new byte[4];
            fins.read(temp);
            int iLen = BytesUtils.bytes2Int(temp);
            fins.read(temp);
            int iUploadingId = BytesUtils.bytes2Int(temp);
            fins.read(temp);
            int iUploadingSize = BytesUtils.bytes2Int(temp);
            fins.read(temp);
            int iMinLogId = BytesUtils.bytes2Int(temp);
            fins.read(temp);
            int iCurLogId = BytesUtils.bytes2Int(temp);
            if (mapUploading == null || mapUploading.containsKey(iMinLogId)) return;
            mapUploading.put(iMinLogId, new LogFileInfo(new LogData.LogHeader().setMinLogId(iMinLogId), filePath));
            byte[] content = new byte[iLen];
            fins.read(content);
            char[] data = BytesUtils.getCharsbyTrim(content);
            if (ApmConfig.getDebug())
                ALog.debug(TAG, "********** readLogFiletbeforeUpload logRange:"+iMinLogId+"-"+iCurLogId+" usedsize:" + iLen + "    iUploadingId:" + iUploadingId + "   iUploadingSize:" + iUploadingSize + " iMinLogId:"
                        + "" + iMinLogId + "   iCurLogId:" + iCurLogId + "\ndata :" + new String(data));
            // Marks the file as out for upload so uploadNextFile stops at it until the callback
            // clears the flag.
            if( localFiles!=null && localFiles.containsKey(filePath)) localFiles.put(filePath , true);
            CoreFacade.fireUploadData(data, iMinLogId, iCurLogId);
            return;
        } catch (Exception e) {
            ApmLogger.getInstance().recordInternalError("ERROR_OVER_BUFFER_MAX_SIZE", "");
        } finally {
            FileUtil.closeStream(fins);
        }
    }

    /**
     * Keeps only the entries NetLogUtil reports as not yet uploaded and rewrites the file with a
     * new header. That header has the remaining length, uploading fields of -1, and the first and
     * last remaining keys as the log range. If nothing is left, the file is left unchanged.
     */
    private static void trimUploadedContent(int msgId, int mq_lm_msg_id, String filepath) {
        if (TextUtils.isEmpty(filepath) || !mapUploading.containsKey(msgId)) return;
        //反序列化已经上传完的文件LogHeader+byte[],删除开头的部分。
        FileInputStream fis = null;
        TreeMap<Integer, byte[]> leftDataMap;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(filepath);
            // Skips the header so that only record data goes to NetLogUtil.
            fis.skip(LogData.DATA_BEGIN_INDEX);
            //获取剩下未上传的<idx,data>
            leftDataMap = NetLogUtil.removeFileContentByEndId( msgId, mq_lm_msg_id, FileUtil.readContent(fis));
            if (leftDataMap != null && leftDataMap.size() > 0) {
                //写回文件
                byte[] mergedByteArray = NetLogUtil.getMergedByteArray(leftDataMap.values());
                if (mergedByteArray != null && mergedByteArray.length > 0) {
                    // The output stream truncates the file, so it is opened only after the old
                    // content has been fully read.
                    fos = new FileOutputStream(filepath);
                    writeHeader(fos,new LogData.LogHeader(mergedByteArray.length,-1,-1, leftDataMap.firstKey(),leftDataMap.lastKey()));
                    writeBytes(fos, mergedByteArray);
                }
                leftDataMap.clear();
            }
        } catch (Throwable e) {
            ApmLogger.getInstance().recordInternalError("ERROR_OVER_BUFFER_MAX_SIZE", "");
        } finally {
            FileUtil.closeStream(fis);
            FileUtil.closeStream(fos);
        }
    }

    /**
     * Handles a whole-file upload. On success the file is deleted and the next one is scheduled.
     * On failure it is flagged false so a later uploadNextFile can send it again.
     */
    public static void removeUploadingFile(int msgId, int mq_lm_msg_id, boolean bSuccess, String uploadingFilepath) {
        mapUploading.remove(msgId);
        if (bSuccess) {
            FileUtil.deleteFile(uploadingFilepath);
            localFiles.remove(uploadingFilepath);
            scheduleUpload();
        } else if( localFiles.containsKey(uploadingFilepath)) localFiles.put(uploadingFilepath, false);
    }


    /**
     * Handles a partial upload. On success the sent part is trimmed away and the file is flagged
     * false, because the rest is still pending. On failure the file is only released for retry.
     */
    public static void removeUploadingData(int msgId, int mq_lm_msg_id, boolean bSuccess, LogFileInfo uploadingFileInfo) {
        if( uploadingFileInfo == null ) return;
        if (bSuccess) {
            trimUploadedContent(msgId, mq_lm_msg_id, uploadingFileInfo.filepath);
            mapUploading.remove(msgId);
            localFiles.put(uploadingFileInfo.filepath, false);
            scheduleUpload();
        } else if(localFiles.containsKey(uploadingFileInfo.filepath)){
            mapUploading.remove(msgId);
            localFiles.put(uploadingFileInfo.filepath, false);
        }
    }

    /**
     * Spaces uploads apart by the configured interval when the upload handler exists. Without it,
     * the next file is uploaded right away on the calling thread.
     */
    private static void scheduleUpload() {
        Handler handlerFileUpload = CoreFacade.getHandlerFileUpload();
        if (handlerFileUpload != null) {
            handlerFileUpload.postDelayed(new Runnable() {
                @Override
                public void run() {
                    uploadNextFile();
                }
            }, ApmConfig.getFileUploadInterval());
        } else {
            uploadNextFile();
        }
    }


    /**
     * Registers every file left in the cache directory as not uploading, prunes if needed, and
     * starts uploading at once when the count reaches BEGIN_UPLOAD_FILE_SIZE.
     */
    private static void loadCachedFiles() {
        File fileDir = new File(ApmConfig.getFileCachePath());
        File[] files = fileDir.listFiles();
        if (files != null) for (File file : files) {
            localFiles.put(file.getAbsolutePath(), false);
        }
        checkDeleteOldFile();
        // 超过一定数量了，立即发送缓存
        if (localFiles.size() >= Constant.BEGIN_UPLOAD_FILE_SIZE) {
            uploadNextFile();
        }
    }


    /**
     * Only the first key is tried. If that file is already out for upload, nothing else is sent
     * until its callback arrives.
     */
    private static void uploadNextFile() {
        if (localFiles == null || localFiles.size() < 1) {
            // 没有缓存文件了
            return;
        } else {
            String filePath = localFiles.firstKey();
            Boolean isUploading = localFiles.get(filePath);
            // 该文件正在上传
            if (!TextUtils.isEmpty(filePath) && isUploading != null && isUploading) {
                return;
            }
            readLogFiletbeforeUpload(filePath);
        }
    }

    /**
     * @param msgId           最小msgid
     * @param mq_lm_msg_id    最大msgid
     */
    public static void onUploadingLog(int msgId, int mq_lm_msg_id, boolean bSuccess) {
        if (mapUploading == null || mapUploading.size() < 1) return;
        LogFileInfo uploadingFileInfo = mapUploading.get(msgId);
        if (uploadingFileInfo == null || uploadingFileInfo.header == null || TextUtils.isEmpty(uploadingFileInfo.filepath))
            return;
        // An uploading id of -1 or less means the whole file was sent. A smaller uploading size
        // than used size means only part of it was sent.
        if (uploadingFileInfo.header.getUploadingMinLogID() <= -1) {
            removeUploadingFile(msgId, mq_lm_msg_id, bSuccess, uploadingFileInfo.filepath);
        } else if (uploadingFileInfo.header.getUploadingSize() < uploadingFileInfo.header.getUsedSize()) {
            removeUploadingData(msgId, mq_lm_msg_id, bSuccess, uploadingFileInfo);
        } else {
            // 这里不可能
            ApmLogger.getInstance().recordInternalError("ERROR_UNKNOW_DELETE_FILE_FAILED", "");
        }
    }

    /**
     * @param isUploadingDeleteFileLock the isUploadingDeleteFileLock to set
     */
    public static void setIsUploadingDeleteFileLock(boolean isUploadingDeleteFileLock) {
        FileDataManager.isUploadingDeleteFileLock = isUploadingDeleteFileLock;
    }

    /**
     * @return the isUploadingDeleteFileLock
     */
    public static boolean isUploadingDeleteFileLock() {
        return isUploadingDeleteFileLock;
    }

    /**
     * 直接将删除的文件写入deleteFileLogIds文件中
     */
    public static void deleteOldFile() {
        if (isUploadingDeleteFileLock() || localFiles.size() < Constant.BEGIN_DELETE_FILE_SIZE)
            return;
        String name = localFiles.lastKey();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        setIsUploadingDeleteFileLock(true);

        int msgIdMin = -1;
        int msgIdMax = -1;
        FileInputStream fin = null;
        try {
            File fLogFile = new File(name);
            fin = new FileInputStream(fLogFile);
            byte[] temp = new byte[4];
            // Reads the min log id and current log id, which sit next to each other in the header
            // starting at MIN_LOGID_INDEX.
            fin.skip(LogData.MIN_LOGID_INDEX);
            fin.read(temp);
            msgIdMin = BytesUtils.bytes2Int(temp);
            temp = new byte[4];
            fin.read(temp);
            msgIdMax = BytesUtils.bytes2Int(temp);
            // If either id is negative, the file is kept and nothing is recorded.
            if (msgIdMin > -1 && msgIdMax > -1) {
                // 将记录的数据删除
                String logIdFilePath = ApmConfig.getFileDeletePath() + "/deleteFileLogIds";
                JSONObject logRange = new JSONObject();
                logRange.putOpt("logName", name);
                logRange.putOpt("logRange",
                        (new StringBuilder()).append(msgIdMin).append("-").append(msgIdMax)
                                .toString());
                File fsave = new File(logIdFilePath);
                // 超过一定大小，创建新的文件
                if (fsave.length() > 524288000L) {
                    FileUtil.strongRenameFile(fsave, (new StringBuilder()).append(logIdFilePath).append(".bak")
                            .toString());
                    fsave = new File(logIdFilePath);
                }
                FileUtil.writeTo((new StringBuilder()).append("#").append(logRange.toString())
                        .toString(), fsave, true);
                if (ApmConfig.getDebug()) {
                    ALog.debug(TAG, "********** " + TAG + " ！！！！！！！！！delete file now content:" + FileUtil.readContent(fsave));
                }
                // 删除log now
                FileUtil.deleteFile(name);
                localFiles.remove(name);
                checkDeleteOldFile();
            }
        } catch (JSONException e) {
        } catch (Exception e) {
            ALog.debug(TAG, e.toString());
        } finally {
            // 结束后要改变标志量
            setIsUploadingDeleteFileLock(false);
            FileUtil.closeStream(fin);
        }
    }

    public static void uploadData() {
        if (localFiles == null || localFiles.size() < 1) {
            return;
        } else {
            uploadNextFile();
            uploadDeleteFileLogIds();
        }
    }

    /**
     * Sends the recorded deleted ranges as one report. The lock stays set after a successful send
     * until onUploadingLogDeleteLogid clears it, which keeps deleteOldFile from appending while
     * the report is in flight.
     */
    private static void uploadDeleteFileLogIds() {
        String filePath = ApmConfig.getFileDeletePath() + "/deleteFileLogIds";
        // 发送删除log Union
        if (isUploadingDeleteFileLock() || TextUtils.isEmpty(filePath)) {
            return;
        }
        try {
            setIsUploadingDeleteFileLock(true);
            // 如果deleteFileLogIds文件存在并且文件大小大于0就更新，否则不必更新
            File fl = new File(filePath);
            if (!fl.exists() || fl.length() < 1) {
                setIsUploadingDeleteFileLock(false);
                return;
            }
            String content = FileUtil.readContent(fl);
            if (TextUtils.isEmpty(content)) return;
            // Each entry was written as "#" followed by JSON, so "#{a}#{b}" splits to "", "{a}"
            // and "{b}"; the empty first piece is skipped by buildDeleteLogReport.
            String[] logIdsArray = content.split("#");
            if (logIdsArray == null) {
                setIsUploadingDeleteFileLock(false);
                return;
            }
            StringBuilder deleteFileSb = new StringBuilder();
            deleteFileSb.append(buildDeleteLogReport(logIdsArray, deleteFileSb.toString()));
            CoreFacade.fireUploadDataDeleteLogid(deleteFileSb.toString());
        } catch (JSONException e) {
            // 标志量还原
            setIsUploadingDeleteFileLock(false);
        } catch (Exception e) {
            // 标志量还原
            setIsUploadingDeleteFileLock(false);
        }
    }

    /**
     * Parses each non-empty piece as a JSON object and wraps the array as extra.array in a "count"
     * event with id "deleted_log_range".
     */
    private static String buildDeleteLogReport(String[] logIdsArray, String deleteFileSb) throws JSONException, Exception {
        JSONArray jArray = new JSONArray();
        for (String item : logIdsArray) {
            if (TextUtils.isEmpty(item)) continue;
            JSONObject jItem = new JSONObject(item);
            jArray.put(jItem);
        }
        JSONObject jInnerExtra = new JSONObject();
        jInnerExtra.put("array", jArray);
        JSONObject p = new JSONObject();
        p.put("extra", jInnerExtra);
        p.put("id", "deleted_log_range");
        p.put("value", 1);
        JSONObject jDeleteFile = new JSONObject();
        jDeleteFile.put("log_id", 2000000L);
        jDeleteFile.put("params", p);
        jDeleteFile.put("sdk_id", "answer");
        jDeleteFile.put("sdk_version", "1.5.0.4");
        jDeleteFile.put("timestamp", System.currentTimeMillis());
        jDeleteFile.put("type", "count");
        return jDeleteFile.toString();
    }

    /**
     * The record file is deleted only when the upload succeeded while the lock was held. The lock
     * is cleared in all cases.
     */
    public static void onUploadingLogDeleteLogid(boolean sucess) {
        if (sucess && isUploadingDeleteFileLock()) {
            FileUtil.deleteFile(ApmConfig.getFileDeletePath() + "/deleteFileLogIds");
        }
        setIsUploadingDeleteFileLock(false);
    }


    /**
     * The threshold is strictly greater here, while deleteOldFile itself runs at equal or greater.
     */
    private static void checkDeleteOldFile() {
        if (localFiles.size() > Constant.BEGIN_DELETE_FILE_SIZE) {
            CoreFacade.fireDeleteOldFile();
        }
    }
}
