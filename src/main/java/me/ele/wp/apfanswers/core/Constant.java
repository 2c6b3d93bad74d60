/*
 * Shared constants: the cache path segments that ApmConfig joins under the app cache directory,
 * size and time limits, and string error codes.
 */
package me.ele.wp.apfanswers.core;

/**
 * 常量
 */

public class Constant {

    /**
     * Each segment begins with a slash so it can be appended directly to a parent path, e.g. cache
     * dir + /apfanswers + /FileCacheV2.
     */
    public final static String ANSWERS_ROOT = "/apfanswers";
    public final static String ANSWERS_FILE_CACHE_V2 = "/FileCacheV2";
    /**
     * Ends in an underscore because ApmConfig appends the app name, giving
     * bufferCacheV2_<appName>.
     */
    public final static String ANSWERS_MMAP_CACHE_V2 = "/bufferCacheV2_";
    public final static String ANSWERS_FILE_DELETE = "/FileDeleteCache";
    public final static String ANSWERS_FILE_DELETE_NAME = "/deleteFileLogIds";

    //文件中日志ID的分隔符
    public final static String FILE_CELL_OPEARTOR = "#";
    /**
     * 1024 * 1024 * 500 = 524288000 bytes; the int product stays below Integer.MAX_VALUE before it
     * is widened to long.
     */
    public final static long DELETE_FILE_MAX = 1024 * 1024 * 500;//最大删除文件的大小，500M

    /**
     * Same 30000 ms as ApmConfig's default and minimum upload timeout, which is set on its own
     * there.
     */
    public final static long UPLOAD_TIME_MILLS = 30 * 1000;//上传时间间隔，30s
    public final static long MAX_LOG_ID = 1000000;
    /**
     * 2000 * 1000 = 2000000, twice MAX_LOG_ID.
     */
    public final static long DELETE_LOCAL_FILE_LOG_ID = 2000 * 1000;
    public final static String LOG_RANGE = "logRange";
    public final static String LOG_NAME = "logName";

    public static final int BEGIN_DELETE_FILE_SIZE = 20;
    public static final int BEGIN_UPLOAD_FILE_SIZE = 16;
    public static final int NET_APPEND_INTERVAL = 3;
    public static final int IS_NET_APPEND = 1;
    public static final int IS_UPLOAD_LOG_ID = 0;


    public static final String ANSWER_SDK_ID = "answer";
    public final static String ANSWER_ERROR_ID = "apfanswers_error";

    /**
     * Each error code is a string equal to its constant name, so a logged code reads the same as
     * the name in the code.
     */
    public static final String ERROR_ONUPLOAD_WRITE_MMAP_FAILED = "ERROR_ONUPLOAD_WRITE_MMAP_FAILED";
    public static final String ERROR_INIT_MMAP_FAILED = "ERROR_INIT_MMAP_FAILED";
    public static final String ERROR_WRITE_MMAP_FAILED = "ERROR_WRITE_MMAP_FAILED";
    public static final String ERROR_INIT_FILE_FAILED = "ERROR_INIT_FILE_FAILED";
    public static final String ERROR_WRITE_FILE_FAILED = "ERROR_WRITE_FILE_FAILED";
    public static final String ERROR_OVER_BUFFER_MAX_SIZE = "ERROR_OVER_BUFFER_MAX_SIZE";
    public static final String ERROR_AMMAP_LOGDATA_LOW_LENGTH = "ERROR_AMMAP_LOGDATA_LOW_LENGTH";
    public static final String ERROR_GZIP = "ERROR_GZIP";
    public static final String ERROR_PARSE_JSON = "ERROR_PARSE_JSON";
    public static final String ERROR_UPLOAD_ID = "ERROR_UPLOAD_ID";

    public static final String ERROR_UNKNOW_DELETE_FILE_FAILED = "ERROR_UNKNOW_DELETE_FILE_FAILED";
    public static final String ERROR_PATTERN_MATCHER = "ERROR_PATTERN_MATCHER";
    public static final String ERROR_COLLECTION_ITERATOR = "ERROR_COLLECTION_ITERATOR";

    public static final String DELETED_LOG_RANGE = "deleted_log_range";//删除的日志的范围
}
