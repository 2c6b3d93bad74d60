/*
 * Holds an in-memory copy of the 20-byte header that MmapManager keeps at the front of its buffer:
 * five ints for bytes used, the range being uploaded, and the first and last log ids. The *_INDEX
 * constants are the byte offsets of those ints, with event data starting at DATA_BEGIN_INDEX.
 * LogData forwards each header getter and setter to a nested LogHeader, and ShadowCopy lets one
 * instance snapshot another so a failed write can be rolled back.
 */
package me.ele.wp.apfanswers.core;

public class LogData {
    /**
     * Marks an unset id or upload field; a new header uses it everywhere except usedSize, which
     * starts at 0.
     */
    public static final int DEFAULT_VALUE = -1;

    //mmap
    //[0-4]usedSize            already used size
    //[4-8]uploadingMinLogID   logId to upload
    //[8-12]uploadingSize      size to upload
    //[12-16]minLogId          logId for the first log
    //[16-20]currentLogId      logId for the last log
    //[20-MaxBufferSize]       log datas

    public static final int USED_SIZE_INDEX = 0;
    /**
     * Each offset is 4 past the previous one because every header field is a 4-byte int.
     */
    public static final int UPLOADIND_LOGID_INDEX = 4;
    public static final int UPLOADIND_SIZE_INDEX = 8;
    public static final int MIN_LOGID_INDEX = 12;
    public static final int CURRENT_LOGID_INDEX = 16;
    /**
     * Five ints of 4 bytes, so the usable data space is the buffer size minus 20.
     */
    public static final int DATA_BEGIN_INDEX = 20;

    public static final int MMAP_STRUCT = 0x00000000;
    public static final int FILE_STRUCT = 0x00000001;

    /**
     * Created in each constructor and never replaced, so ShadowCopy writes into this same object.
     */
    private LogHeader header;

    /**
     * Only ShadowCopy changes it; both constructors set it to an empty string.
     */
    private String data;

    public LogData() {
        this.data = "";
        this.header = new LogHeader();
    }

    /**
     * Arguments follow header order: used size, uploading min id, uploading size, min id, current
     * id.
     */
    public LogData(int usedSize, int uploadingMinLogID,int uploadingSize, int minLogId, int currentLogId){
        this.data = "";
        this.header = new LogHeader(usedSize,uploadingMinLogID,uploadingSize,minLogId,currentLogId);
    }

    /**
     * Copies the five header values one by one into this instance's own header and takes src's
     * data reference, so later header changes on src do not reach this copy; returns this for
     * chaining.
     */
    public LogData ShadowCopy(LogData src) {
        setUsedSize(src.getUsedSize());
        setUploadingMinLogID(src.getUploadingMinLogID());
        setUploadingSize(src.getUploadingSize());
        setMinLogId(src.getMinLogId());
        setCurrentLogId(src.getCurrentLogId());
        setData(src.getData());
        return this;
    }


    public int getUsedSize() {
        return header.getUsedSize();
    }

    public int getUploadingMinLogID() {
        return header.getUploadingMinLogID();
    }

    public int getUploadingSize() {
        return header.getUploadingSize();
    }

    public int getMinLogId() {
        return header.getMinLogId();
    }

    public int getCurrentLogId() {
        return header.getCurrentLogId();
    }

    private String getData() {
        return data;
    }

    public void setUsedSize(int value) {
        header.setUsedSize(value);
    }

    public void setUploadingMinLogID(int value) {
        header.setUploadingMinLogID(value);
    }

    public void setUploadingSize(int value) {
        header.setUploadingSize(value);
    }

    public void setMinLogId(int value) {
        header.setMinLogId(value);
    }

    public void setCurrentLogId(int value) {
        header.setCurrentLogId(value);
    }

    private void setData(String value) {
        this.data = value;
    }

    public LogHeader getHeader() {
        return header;
    }

    @Override
    public String toString() {
        // Prints only the header fields, never the data string.
        if(null != header){
            return header.toString();
        }
        return super.toString();
    }

    /**
     * log file header
     */
    public static class LogHeader {
        private int usedSize ;
        private int uploadingMinLogID ;
        private int uploadingSize ;
        private int minLogId ;
        private int currentLogId ;

        /**
         * A fresh header reads usedSize 0 and -1 for the four id and upload fields, meaning empty
         * with nothing uploading.
         */
        public LogHeader(){
            this.usedSize = 0;
            this.uploadingMinLogID = DEFAULT_VALUE;
            this.uploadingSize = DEFAULT_VALUE;
            this.minLogId = DEFAULT_VALUE;
            this.currentLogId = DEFAULT_VALUE;
        }

        /**
         * Relies on each setter returning this to chain all five assignments.
         */
        public LogHeader(int usedSize, int uploadingMinLogID,int uploadingSize, int minLogId, int currentLogId) {
            this.setUsedSize(usedSize)
                    .setUploadingMinLogID(uploadingMinLogID)
                    .setUploadingSize(uploadingSize)
                    .setMinLogId(minLogId)
                    .setCurrentLogId(currentLogId);
        }

        public LogHeader setUsedSize(int usedSize) {
            this.usedSize = usedSize;
            return this;
        }

        public LogHeader setUploadingMinLogID(int uploadingMinLogID) {
            this.uploadingMinLogID = uploadingMinLogID;
            return this;
        }

        public LogHeader setUploadingSize(int uploadingSize) {
            this.uploadingSize = uploadingSize;
            return this;
        }

        public LogHeader setMinLogId(int minLogId) {
            this.minLogId = minLogId;
            return this;
        }

        public LogHeader setCurrentLogId(int currentLogId) {
            this.currentLogId = currentLogId;
            return this;
        }

        public int getUsedSize() {
            return usedSize;
        }

        public int getUploadingMinLogID() {
            return uploadingMinLogID;
        }

        public int getUploadingSize() {
            return uploadingSize;
        }

        public int getMinLogId() {
            return minLogId;
        }

        public int getCurrentLogId() {
            return currentLogId;
        }

        @Override
        public String toString() {
            return " usedSize:" + usedSize + " uploadingMinLogID:" + uploadingMinLogID + " uploadingSize:" + uploadingSize + " minLogId:" + minLogId + " currentLogId:" + currentLogId;
        }
    }

}
