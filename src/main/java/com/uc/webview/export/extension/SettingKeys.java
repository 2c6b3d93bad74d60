/*
 * Defines two kinds of constants and no behaviour. The first kind is plain integer codes, grouped
 * by name prefix into small value sets: modes, warmup strategies, cookie types, status bits,
 * verification results and event types. The second kind is string setting keys, each read from one
 * slot of the array f.a_3. The integer codes are compile-time constants that Java copies into
 * every class using them. The string keys are assigned only when the interface is first
 * initialized, in field order.
 */
package com.uc.webview.export.extension;

import com.uc.webview.base.f;

/**
 * Declares no methods and no nested types, so a class implementing it gains only these names, and
 * reading a field through SettingKeys works the same without implementing it. Every interface
 * field is implicitly public, static and final, so the explicit modifiers change nothing and no
 * value here can be reassigned at run time. The int block is sorted by name, not by value, so
 * neighbouring lines rarely hold neighbouring numbers.
 */
public interface SettingKeys {
    /**
     * ACTIVITY_STATUS codes cover 0 to 5 with no gaps, and UNKNOWN is 0, so an int field left at
     * Java's default reads as UNKNOWN. Because the lines are sorted by name, DESTROY (3) is listed
     * first even though PAUSE (1) and RESUME (2) are smaller.
     */
    public static final int ACTIVITY_STATUS_DESTROY = 3;
    public static final int ACTIVITY_STATUS_PAUSE = 1;
    public static final int ACTIVITY_STATUS_RESUME = 2;
    public static final int ACTIVITY_STATUS_SCREEN_LOCK = 4;
    public static final int ACTIVITY_STATUS_SCREEN_UNLOCK = 5;
    public static final int ACTIVITY_STATUS_UNKNOWN = 0;
    /**
     * APP_MODE has only 0 and 1, and DEFAULT is 0, so an unassigned int selects it.
     */
    public static final int APP_MODE_DEFAULT = 0;
    public static final int APP_MODE_TINKER_PATCH = 1;
    /**
     * Like several groups below, the backup warmup strategy uses -1 for DEFAULT, 0 for DISABLE and
     * positive values for the other choices. This group names 1 and 2; the isolate group further
     * down reuses 1 with the same suffix but names 3 and 4 instead of 2.
     */
    public static final int BACKUP_RENDER_WARMUP_STRATEGY_AFTER_MAIN_RENDER_READY = 2;
    public static final int BACKUP_RENDER_WARMUP_STRATEGY_CORE_STARTUP = 1;
    public static final int BACKUP_RENDER_WARMUP_STRATEGY_DEFAULT = -1;
    public static final int BACKUP_RENDER_WARMUP_STRATEGY_DISABLE = 0;
    /**
     * COOKIE_TYPE values start at 1, so a zero int matches none of the four names and must be
     * handled as its own case.
     */
    public static final int COOKIE_TYPE_HYBRID = 4;
    public static final int COOKIE_TYPE_SYSTEM = 1;
    public static final int COOKIE_TYPE_UC = 2;
    public static final int COOKIE_TYPE_UC_ENCRYPT = 3;
    /**
     * CORE_TYPE_READY codes run from 1 to 6 with no name for 0; comparing a fresh int field
     * against any of them is false until it is assigned.
     */
    public static final int CORE_TYPE_READY_DOWNLOAD_FALLBACK = 3;
    public static final int CORE_TYPE_READY_FORCE_SYSTEM = 6;
    public static final int CORE_TYPE_READY_INIT_FAILED = 2;
    public static final int CORE_TYPE_READY_NO_INIT_TASK = 5;
    public static final int CORE_TYPE_READY_U4 = 1;
    public static final int CORE_TYPE_READY_WAIT_TIMEOUT = 4;
    /**
     * GPU_PROCESS uses -1 for DEFAULT and 0, 1 and 2 for explicit modes, the same four numbers as
     * WEBVIEW_MULTI_PROCESS further down. Since both groups are plain ints, the compiler will not
     * stop a value from one group being compared against a name from the other.
     */
    public static final int GPU_PROCESS_DEFAULT = -1;
    public static final int GPU_PROCESS_FULL = 2;
    public static final int GPU_PROCESS_IN_PROCESS = 1;
    public static final int GPU_PROCESS_SINGLE = 0;
    /**
     * These four values are the single bits 1, 2, 4 and 8, so they can be OR-ed into one int and
     * tested with &. For example, CRASHED | HAS_WEBGL is 3, and 3 & WEBGLCONTEXTLOST_HAD_SET (4)
     * is 0, so that flag reads as absent; all four together give 15.
     */
    public static final int GPU_PROC_GONE_INFO_TYPE_CRASHED = 1;
    public static final int GPU_PROC_GONE_INFO_TYPE_HAS_WEBGL = 2;
    public static final int GPU_PROC_GONE_INFO_TYPE_WEBGLCONTEXTLOST_HAD_SET = 4;
    public static final int GPU_PROC_GONE_INFO_TYPE_WEBGLCONTEXTRESTORED_HAD_SET = 8;
    /**
     * INIT_STATUS holds two sets of single-bit names that reuse the same low bits.
     * NATIVE_INTIALIZING and STARTED are both 1, DEX_VERIFIED and ENGINE_STARTING both 2,
     * DEX_READY and FIRST_WEBVIEW_CREATING both 4, LIB_VERIFIED and URL_LOADING both 8, and
     * CORE_SO_PRELOADING and ENGINE_INITED both 16. A masked value cannot tell the paired names
     * apart, so the reader must know which set built the int.
     */
    public static final int INIT_STATUS_CORE_SO_PRELOADING = 16;
    public static final int INIT_STATUS_DEX_READY = 4;
    public static final int INIT_STATUS_DEX_VERIFIED = 2;
    public static final int INIT_STATUS_ENGINE_INITED = 16;
    public static final int INIT_STATUS_ENGINE_STARTING = 2;
    /**
     * FAILED (64) and SUCCESS (32) are separate bits, so a combined mask can carry either, both or
     * neither; testing one bit says nothing about the other.
     */
    public static final int INIT_STATUS_FAILED = 64;
    /**
     * FIRST_U4_WEBVIEW is 128, which is 1 << 7, so every flag in this group fits in the low byte.
     * OR-ing the distinct values 1, 2, 4, 8, 16, 32, 64 and 128 gives 255.
     */
    public static final int INIT_STATUS_FIRST_U4_WEBVIEW = 128;
    public static final int INIT_STATUS_FIRST_WEBVIEW_CREATING = 4;
    public static final int INIT_STATUS_IDLE = 0;
    public static final int INIT_STATUS_LIB_VERIFIED = 8;
    /**
     * MAX_BIT is a bit position rather than a flag: 1 << 7 equals 128, the largest INIT_STATUS
     * value, so bit positions 0 through 7 (eight in all) cover the group.
     */
    public static final int INIT_STATUS_MAX_BIT = 7;
    public static final int INIT_STATUS_NATIVE_INTIALIZING = 1;
    /**
     * NONE and IDLE are both 0, the value of an empty mask. Since status & 0 is always 0,
     * emptiness has to be tested with == 0, not by masking with either name.
     */
    public static final int INIT_STATUS_NONE = 0;
    public static final int INIT_STATUS_STARTED = 1;
    public static final int INIT_STATUS_SUCCESS = 32;
    public static final int INIT_STATUS_URL_LOADING = 8;
    /**
     * The isolate warmup strategy reuses -1, 0 and 1 with the same suffixes as the backup group,
     * then names 3 and 4 but not 2. Name sorting lists AFTER_FIRST_PAGE_FINISHED (4) before
     * AFTER_FIRST_RENDER_READY (3), the reverse of their numeric order.
     */
    public static final int ISOLATE_RENDER_WARMUP_STRATEGY_AFTER_FIRST_PAGE_FINISHED = 4;
    public static final int ISOLATE_RENDER_WARMUP_STRATEGY_AFTER_FIRST_RENDER_READY = 3;
    public static final int ISOLATE_RENDER_WARMUP_STRATEGY_CORE_STARTUP = 1;
    public static final int ISOLATE_RENDER_WARMUP_STRATEGY_DEFAULT = -1;
    public static final int ISOLATE_RENDER_WARMUP_STRATEGY_DISABLE = 0;
    /**
     * Digest types begin at 2 (MD5 2, SHA1 3, SHA256 4), and 0 and 1 have no name here, so a zero
     * int matches none of them.
     */
    public static final int LIB_DIGEST_TYPE_MD5 = 2;
    public static final int LIB_DIGEST_TYPE_SHA1 = 3;
    public static final int LIB_DIGEST_TYPE_SHA256 = 4;
    /**
     * By value the policies run NONE 0, QUICK 1, FULL 2, while the lines appear in name order
     * FULL, NONE, QUICK.
     */
    public static final int LIB_VERIFY_POLICY_FULL = 2;
    public static final int LIB_VERIFY_POLICY_NONE = 0;
    public static final int LIB_VERIFY_POLICY_QUICK = 1;
    /**
     * RENDER_PIPELINE_TYPE uses 0 for DEFAULT, so an unassigned int picks it; SYNC is 1 and DIRECT
     * is 2.
     */
    public static final int RENDER_PIPELINE_TYPE_DEFAULT = 0;
    public static final int RENDER_PIPELINE_TYPE_DIRECT = 2;
    public static final int RENDER_PIPELINE_TYPE_SYNC = 1;
    /**
     * RENDER_PROCESS spans two ranges. The values -1, 0, 1 and 2 follow the default, disable and
     * mode pattern of the other process groups. The two seccomp names sit at 11 and 12, exactly 10
     * above NORMAL (1) and ISOLATE (2). A test such as value > 0 therefore accepts all four
     * non-default, non-disabled names, while value <= 2 admits only the first four.
     */
    public static final int RENDER_PROCESS_DEFAULT = -1;
    public static final int RENDER_PROCESS_DISABLE = 0;
    public static final int RENDER_PROCESS_ISOLATE = 2;
    public static final int RENDER_PROCESS_ISOLATE_WITHOUT_SECCOMP = 12;
    public static final int RENDER_PROCESS_NORMAL = 1;
    public static final int RENDER_PROCESS_NORMAL_WITH_SECCOMP = 11;
    /**
     * SDK_PATCH_MODE uses 0 for DISABLE, so an unassigned int selects it; 1 and 2 are the two
     * other modes.
     */
    public static final int SDK_PATCH_MODE_DISABLE = 0;
    public static final int SDK_PATCH_MODE_DOWNLOAD_BASE = 1;
    public static final int SDK_PATCH_MODE_ENABLE = 2;
    /**
     * VERIFY_CORE results use 0 for OK and 1 through 8 for the other outcomes, each number used by
     * one name. Any nonzero result is therefore a non-OK outcome, and a single != VERIFY_CORE_OK
     * test separates success from all eight others.
     */
    public static final int VERIFY_CORE_CONTENT_INVALID = 5;
    public static final int VERIFY_CORE_EXCEPTION = 7;
    public static final int VERIFY_CORE_FILE_INVALID = 1;
    public static final int VERIFY_CORE_INVALID_CORE_DEX = 8;
    public static final int VERIFY_CORE_LIBRARIES_INVALID = 3;
    public static final int VERIFY_CORE_LIBRARIES_MISSING = 2;
    public static final int VERIFY_CORE_NO_LIBINFO = 6;
    public static final int VERIFY_CORE_OK = 0;
    public static final int VERIFY_CORE_SIZE_INVALID = 4;
    /**
     * WEBVIEW_EVENT_TYPE codes fall into three bands: 0 through 26 plus 31, then 101 through 107
     * plus 110 and 111, then 201. Because the numbering is sparse, the values cannot index a
     * compact array without unused slots; dispatch by switch or map on the int instead.
     */
    public static final int WEBVIEW_EVENT_TYPE_ADBLOCK_CSS_RULE_MATCHED = 201;
    public static final int WEBVIEW_EVENT_TYPE_AUDIO_DATA_USED = 105;
    public static final int WEBVIEW_EVENT_TYPE_BASE_COLOR_EMPTY_SCREEN = 16;
    public static final int WEBVIEW_EVENT_TYPE_BEFORE_NAVIGATION = 25;
    /**
     * BLOCK_WINDOW takes 0. An event int left at its default therefore reads as this event, unlike
     * the status groups above, where 0 is an UNKNOWN, NONE or DEFAULT name.
     */
    public static final int WEBVIEW_EVENT_TYPE_BLOCK_WINDOW = 0;
    public static final int WEBVIEW_EVENT_TYPE_COMMIT_PRERENDER = 31;
    public static final int WEBVIEW_EVENT_TYPE_DETACHED_FROM_WINDOW = 24;
    public static final int WEBVIEW_EVENT_TYPE_EMPTY_SCREEN = 9;
    public static final int WEBVIEW_EVENT_TYPE_EMPTY_SCREEN_INFO = 15;
    public static final int WEBVIEW_EVENT_TYPE_FIRST_PAINT = 17;
    public static final int WEBVIEW_EVENT_TYPE_GETJS_URL = 22;
    public static final int WEBVIEW_EVENT_TYPE_HIDE_SOFTKEYBOARD = 1;
    public static final int WEBVIEW_EVENT_TYPE_LINKID_NOTIFICATION = 20;
    public static final int WEBVIEW_EVENT_TYPE_LOADING_OTHER_TRIGGER = 11;
    /**
     * LOADING_STATUS_START and T0 through T3 take the consecutive values 4 to 8 in that order. So
     * T3 - START is 4, and the stage after T1 (6) is T2 (7). T2_PAINT (13) and T2_TRACE (14) lie
     * outside that run and do not fit such arithmetic.
     */
    public static final int WEBVIEW_EVENT_TYPE_LOADING_STATUS_START = 4;
    public static final int WEBVIEW_EVENT_TYPE_LOADING_STATUS_T0 = 5;
    public static final int WEBVIEW_EVENT_TYPE_LOADING_STATUS_T1 = 6;
    public static final int WEBVIEW_EVENT_TYPE_LOADING_STATUS_T2 = 7;
    public static final int WEBVIEW_EVENT_TYPE_LOADING_STATUS_T2_PAINT = 13;
    public static final int WEBVIEW_EVENT_TYPE_LOADING_STATUS_T2_TRACE = 14;
    public static final int WEBVIEW_EVENT_TYPE_LOADING_STATUS_T3 = 8;
    public static final int WEBVIEW_EVENT_TYPE_LOADING_USER_TRIGGER = 10;
    public static final int WEBVIEW_EVENT_TYPE_MEDIA_MESSAGE_STATS = 103;
    public static final int WEBVIEW_EVENT_TYPE_MULTI_COLOR_EMPTY_SCREEN = 23;
    public static final int WEBVIEW_EVENT_TYPE_NETWORK_IP_RESOLVED = 12;
    public static final int WEBVIEW_EVENT_TYPE_NO_MATCH_IMG_DECODER = 21;
    public static final int WEBVIEW_EVENT_TYPE_ON_GPU_PROCESS_READY = 110;
    public static final int WEBVIEW_EVENT_TYPE_ON_RENDER_PROCESS_READY = 107;
    public static final int WEBVIEW_EVENT_TYPE_PAGE_STARTED_EX = 26;
    public static final int WEBVIEW_EVENT_TYPE_SHARE_VIDEO = 2;
    public static final int WEBVIEW_EVENT_TYPE_SHOW_VIDEO_GESTURE_GUIDE = 3;
    public static final int WEBVIEW_EVENT_TYPE_VIDEO_DATA_USED = 104;
    public static final int WEBVIEW_EVENT_TYPE_VIDEO_ENTER_FULLSCREEN = 101;
    public static final int WEBVIEW_EVENT_TYPE_VIDEO_EXIT_FULLSCREEN = 102;
    public static final int WEBVIEW_EVENT_TYPE_WEBGLCONTEXT_EVENT_LISTENER_COUNT_CHANGED = 111;
    public static final int WEBVIEW_EVENT_TYPE_WEBGL_ERROR_STATE = 19;
    public static final int WEBVIEW_EVENT_TYPE_WEBGL_JS_ERROR = 18;
    public static final int WEBVIEW_EVENT_TYPE_WEB_PAGE_USES_WEBGL = 106;
    /**
     * WEBVIEW_MULTI_PROCESS repeats the -1, 0, 1, 2 layout of GPU_PROCESS. Here 0 names SINGLE
     * explicitly, so an unset choice has to be written as -1 (DEFAULT), not left at zero.
     */
    public static final int WEBVIEW_MULTI_PROCESS_DEFAULT = -1;
    public static final int WEBVIEW_MULTI_PROCESS_ISOLATE = 2;
    public static final int WEBVIEW_MULTI_PROCESS_NORMAL = 1;
    public static final int WEBVIEW_MULTI_PROCESS_SINGLE = 0;
    // Setting key names are taken from the shared string table.
    public static final String CoreDexPath = f.a_3[149];
    /**
     * Initializers run in declaration order, not index order. If any read throws, for example
     * because an index lies outside f.a_3, initialization of SettingKeys fails, and every later
     * use of the interface raises NoClassDefFoundError.
     */
    public static final String CoreLibPath = f.a_3[150];
    public static final String CoreOdexPath = f.a_3[151];
    /**
     * A field's position here says nothing about its slot; CommonLibParsName reads 145 while its
     * neighbours read 151 and 1. Adding a key means choosing a slot in f.a_3, and two fields given
     * the same slot would hold the same string.
     */
    public static final String CommonLibParsName = f.a_3[145];
    public static final String CustomFont = f.a_3[1];
    public static final String DisableBFCache = f.a_3[2];
    public static final String DistinguishJSError = f.a_3[4];
    public static final String GwpAsanConfig = f.a_3[154];
    public static final String OpenCacheLog = f.a_3[14];
    /**
     * The four ThreadWatchdog keys use slots 162 to 165, but WatchList (165) is declared first and
     * the other three follow in rising order.
     */
    public static final String ThreadWatchdogWatchList = f.a_3[165];
    public static final String ThreadWatchdogAlarmDuration = f.a_3[162];
    public static final String ThreadWatchdogDumpJSRate = f.a_3[163];
    public static final String ThreadWatchdogDumpNativeRate = f.a_3[164];
    public static final String IsHardwareAC = f.a_3[10];
    public static final String AppMode = f.a_3[91];
    /**
     * Each key is only the string name of a setting. Nothing in this interface links
     * RenderProcMode or any other key to the int codes above, so which codes a setting accepts is
     * decided by the code that reads it.
     */
    public static final String RenderProcMode = f.a_3[111];
    public static final String BackupRenderWarmupStrategy = f.a_3[92];
    public static final String IsolateRenderWarmupStrategy = f.a_3[106];
    public static final String GpuProcMode = f.a_3[101];
    public static final String PrivateDataDirSuffix = f.a_3[182];
    public static final String CachePageNumber = f.a_3[93];
    public static final String CachePageNumberOnModerate = f.a_3[95];
    public static final String CachePageNumberOnCritical = f.a_3[94];
    /**
     * CachePageFreeFirstThanKeep reads slot 0, the lowest index any field here uses.
     */
    public static final String CachePageFreeFirstThanKeep = f.a_3[0];
    public static final String CaptureEnableWaitLoad = f.a_3[19];
    public static final String CookiesBlacklistForJs = f.a_3[148];
    public static final String RenderPipelineType = f.a_3[110];
    public static final String DisableImageView = f.a_3[24];
    public static final String EnableLowLatencyCompat = f.a_3[43];
    public static final String EnableNetworkHosting = f.a_3[21];
    public static final String NetworkHostingServiceInstance = f.a_3[181];
    public static final String EnableHttpCacheWhileUsingNetworkHosting = f.a_3[37];
    public static final String EnableWebrtcH265 = f.a_3[50];
    public static final String H264EncoderType = f.a_3[117];
    public static final String NetworkHostingUnSupportMethod = f.a_3[170];
    public static final String NetworkHostingRetry = f.a_3[169];
    /**
     * NetworkHostingRetry reads 169 and the next line reads 168, so these adjacent declarations
     * run downward through the table.
     */
    public static final String NetworkHostingRetryCr = f.a_3[168];
    public static final String EnableNetworkHostingDisbaleDataInflated = f.a_3[22];
    public static final String EnableNetworkBrotli = f.a_3[20];
    public static final String EnableSameSiteCookieDegradation = f.a_3[8];
    public static final String FFMpegAudioDecoderSoPaths = f.a_3[173];
    public static final String EmbedViewHybridRenderEnableList = f.a_3[207];
    public static final String EmbedViewReattachList = f.a_3[208];
    public static final String EmbedViewEmbedSurfaceEnableList = f.a_3[206];
    public static final String EmbedViewStatsEnable = f.a_3[23];
    public static final String EmbedViewSurfaceDetectConfig = f.a_3[175];
    public static final String ForceEnableUserSelect = f.a_3[9];
    public static final String SelectPopupTopMargin = f.a_3[126];
    public static final String HideUcwebBlackList = f.a_3[202];
    public static final String InjectJSInHeadHostList = f.a_3[204];
    public static final String IgnoreTouchOnFloatingWin = f.a_3[55];
    public static final String InjectInHeadJavaScript = f.a_3[171];
    public static final String InjectInHeadJavaScriptUrl = f.a_3[172];
    public static final String IsRunningInWebViewSdk = f.a_3[13];
    public static final String GlobalWebviewUA = f.a_3[153];
    public static final String JsapiAsyncFunctionList = f.a_3[221];
    public static final String MediaPlayerPlugin = f.a_3[174];
    public static final String PageEnableForceDefaultVLinkColor = f.a_3[6];
    public static final String PageFormSave = f.a_3[100];
    public static final String PageImageLinkUnderlineType = f.a_3[108];
    public static final String PageLayoutStyle = f.a_3[107];
    public static final String AdaptiveLayoutEnable = f.a_3[15];
    public static final String AdaptiveLayoutBlacklist = f.a_3[197];
    public static final String EnableFitScreenTextWrap = f.a_3[35];
    public static final String FitScreenTextWrapBlacklist = f.a_3[219];
    public static final String PinchZoomStatsEnable = f.a_3[58];
    public static final String GlobalDefaultUserAgent = f.a_3[152];
    public static final String UBISiVersion = f.a_3[156];
    public static final String UBISn = f.a_3[157];
    public static final String UBISiLang = f.a_3[155];
    public static final String BwListEmbedderWarmUpUrls = f.a_3[200];
    public static final String BwListUploadStatKeys = f.a_3[201];
    public static final String UBIUtdId = f.a_3[158];
    public static final String UCCookieType = f.a_3[112];
    public static final String UIIsNightMode = f.a_3[11];
    public static final String U4StateLineSwitch = f.a_3[196];
    public static final String WPKStatSampleRate = f.a_3[142];
    public static final String WPKStatPV = f.a_3[90];
    public static final String HAUseEfs = f.a_3[54];
    public static final String QuarkHAUseEfs = f.a_3[60];
    public static final String EnableKeywordHyperlink = f.a_3[38];
    public static final String EnableKeywordHyperlinkStat = f.a_3[39];
    public static final String KeywordHyperlinkCount = f.a_3[119];
    public static final String KeywordHyperlinkInterval = f.a_3[120];
    public static final String KeywordHyperlinkLength = f.a_3[121];
    public static final String KeywordHyperlinkChannelDistribution = f.a_3[177];
    public static final String KeywordHyperlinkSensitiveWords = f.a_3[178];
    public static final String KeywordHyperlinkBlacklist = f.a_3[222];
    public static final String EnableKLog = f.a_3[40];
    public static final String T2StatRenderProcessConnected = f.a_3[186];
    /**
     * SdkAuthProductId reads 188 and SdkAuthExpiredTime reads 187, another pair declared in
     * descending slot order.
     */
    public static final String SdkAuthProductId = f.a_3[188];
    public static final String SdkAuthExpiredTime = f.a_3[187];
    public static final String SdkEnableLogToLogCat = f.a_3[69];
    public static final String SdkEnableReuseLastCore = f.a_3[72];
    public static final String SdkEnablePreStartCoreEngine = f.a_3[71];
    public static final String SdkEnableWebviewWarmup = f.a_3[74];
    public static final String SdkEnableReuseAndSameCoreNotReExtract = f.a_3[73];
    public static final String T1T3DetailSampleRate = f.a_3[130];
    public static final String SdkPostInitNewCoreDelayMillis = f.a_3[137];
    public static final String CpnDownloadCrest = f.a_3[166];
    public static final String CpnTaskDelayTime = f.a_3[114];
    public static final String SdkPatchMode = f.a_3[136];
    public static final String SdkFullCapacityCoreBlackList = f.a_3[228];
    public static final String SdkEnableCorruptionDetector = f.a_3[70];
    public static final String SdkEnableLogToCrashCachedInfo = f.a_3[68];
    public static final String IsInternationalVersion = f.a_3[78];
    public static final String SdkEnableStats = f.a_3[65];
    public static final String SdkEnableUVSampling = f.a_3[79];
    public static final String SdkStatsInlandServer = f.a_3[193];
    public static final String SdkStatsInterServer = f.a_3[192];
    public static final String SdkExtractCountWhileInitFailed = f.a_3[131];
    public static final String SdkEnableUseTempDirToExtract = f.a_3[76];
    public static final String SdkEnableReportInitFailedLog = f.a_3[66];
    public static final String SdkStatsUploadInterval = f.a_3[138];
    public static final String SdkStatsUploadCrazyTime = f.a_3[194];
    public static final String EnableWebViewListenerStandardization = f.a_3[82];
    public static final String SdkHttpConnTimeOut = f.a_3[133];
    public static final String SdkHttpConnReadTimeOut = f.a_3[132];
    public static final String SdkSysApiLevelsLimitList = f.a_3[191];
    public static final String SdkDisableSysApiLevelsLimit = f.a_3[64];
    public static final String SdkEnableReportWebViewInvalidThread = f.a_3[67];
    public static final String EmbedViewTransparentTypeList = f.a_3[176];
    public static final String EmbedderBuildTimestamp = f.a_3[189];
    public static final String SdkLibVerifyPolicy = f.a_3[139];
    public static final String SdkUsingDebugingCore = f.a_3[80];
    public static final String SdkInitWebViewMaxWaitMillis = f.a_3[134];
    public static final String SdkInitFailedAndFallbackSystem = f.a_3[77];
    public static final String SdkEnabledAbiX86Detector = f.a_3[75];
    public static final String SdkNativeLibDigestType = f.a_3[135];
    public static final String SdkEmbedderStartTimeStamp = f.a_3[190];
    public static final String SdkUseUCPlayer = f.a_3[81];
    public static final String FocusAutoPopupInputWhitelist = f.a_3[227];
    public static final String LongPressTimeout = f.a_3[122];
    public static final String CORSWhiteList = f.a_3[203];
    public static final String RecordIsNoFootmark = f.a_3[12];
    public static final String ResourceBlockRequestRuleList = f.a_3[167];
    public static final String EnableLottie = f.a_3[41];
    public static final String EnableLottieStatsUrl = f.a_3[42];
    public static final String AudioOutputUseAAudio = f.a_3[17];
    public static final String NonHybridForMutedAndNoControls = f.a_3[56];
    public static final String ApolloSettings = f.a_3[159];
    public static final String BlockBackgroundMediaPlay = f.a_3[18];
    public static final String NonInternalBussinessBids = f.a_3[226];
    public static final String CustomAttributesControlType = f.a_3[115];
    public static final String DispatchClickEventToJsList = f.a_3[205];
    public static final String DisableAlivePlayerLimit = f.a_3[209];
    public static final String DisableAutoplayMANList = f.a_3[211];
    public static final String DisableAutoplayMACList = f.a_3[210];
    public static final String DisableShowNativeCtrlWhenLoading = f.a_3[213];
    public static final String DisableJsFullscreenWhenHybrid = f.a_3[28];
    public static final String EnableBeforePlayCallbackList = f.a_3[214];
    public static final String EnableGetCacheFileList = f.a_3[215];
    public static final String EnablePreloadVideoBasedResponseHeader = f.a_3[216];
    public static final String EnableRunInSeperateThread = f.a_3[45];
    public static final String EnableVideoSuperToolbar = f.a_3[218];
    public static final String EnableVideoViewUnderWebView = f.a_3[232];
    public static final String IgnoreSeekToEnd = f.a_3[239];
    public static final String MediaCodecType = f.a_3[109];
    public static final String VideoCustomAttributesWhiteList = f.a_3[233];
    public static final String MediaDisableFloatingWindow = f.a_3[234];
    public static final String EnableBelowFloatingWindow = f.a_3[86];
    public static final String DisableExtendViewTitles = f.a_3[195];
    public static final String DisableExtendViewFloat = f.a_3[235];
    public static final String DisableExitFullscreenWhenJsPrompt = f.a_3[27];
    public static final String HybridCoveredCheckType = f.a_3[118];
    public static final String HybridCoveredCheckBlockList = f.a_3[220];
    public static final String LocalDisableExtendViewFloat = f.a_3[224];
    public static final String ExtendViewAutoFloatMinDuration = f.a_3[116];
    public static final String MediaPlayerLimits = f.a_3[180];
    public static final String MediaEnableAutoPlayList = f.a_3[240];
    public static final String ShowMediaExtendViewType = f.a_3[128];
    public static final String ShowNativeCtrlWhenLoadingType = f.a_3[129];
    public static final String JsEvalVerboseBacktrace = f.a_3[83];
    public static final String VideoEnablePreciseSeek = f.a_3[237];
    /**
     * VideoEnableMSE (87) and VideoDisableMSE (236) are separate keys with separate strings;
     * nothing here makes setting one affect the other.
     */
    public static final String VideoEnableMSE = f.a_3[87];
    public static final String VideoDisableMSE = f.a_3[236];
    public static final String VideoDisableMetaAutoPlay = f.a_3[84];
    public static final String VideoMSEWhiteList = f.a_3[229];
    public static final String EnableMSEUseHybrid = f.a_3[44];
    public static final String MSEHybridWhiteList = f.a_3[225];
    public static final String LocalEnableMSE = f.a_3[223];
    public static final String EnableMSEAdaptive = f.a_3[52];
    public static final String EnablePreloadVideoSourceList = f.a_3[217];
    public static final String DisableMSEAdaptiveList = f.a_3[212];
    public static final String MSEListType = f.a_3[125];
    public static final String VideoDisablePopstate = f.a_3[241];
    public static final String TempKuyingCheckWithPort = f.a_3[63];
    public static final String VideoEnableAutoLandscape = f.a_3[85];
    public static final String VideoEnableUploadStats = f.a_3[231];
    public static final String VideoIgnoreFirstPos = f.a_3[238];
    public static final String VideoIgnorePlayWhenVisible = f.a_3[89];
    public static final String VideoUseStandardMode = f.a_3[88];
    public static final String VideoUseStandardModeList = f.a_3[230];
    public static final String VideoUseSurfaceView = f.a_3[242];
    /**
     * VisibilityChangeEventDisable reads slot 243, the highest index in this interface, so f.a_3
     * needs at least 244 elements for initialization to finish.
     */
    public static final String VisibilityChangeEventDisable = f.a_3[243];
    public static final String PageEnableAdBlock = f.a_3[5];
    public static final String AllowPopupList = f.a_3[199];
    public static final String ExtImgDecoderOn = f.a_3[53];
    public static final String RemoveImageFromCache = f.a_3[61];
    public static final String DecodeFailIsOn = f.a_3[26];
    public static final String ActivityStatus = f.a_3[113];
    public static final String EnableV8ContextSnapshot = f.a_3[49];
    public static final String EnableSnapshotBackgroundDeserialize = f.a_3[47];
    public static final String V8SnapshotHeaderVersion = f.a_3[141];
    public static final String React16URLs = f.a_3[183];
    public static final String React17URLs = f.a_3[184];
    public static final String React18URLs = f.a_3[185];
    public static final String LastUserInputTime = f.a_3[179];
    public static final String BPGLibPath = f.a_3[161];
    public static final String MaxDomTreeDepth = f.a_3[123];
    public static final String DiscardableReleaseFreeAfterTimeSwitch = f.a_3[3];
    /**
     * DiscardableLimitBytes and the two lines after it read slots 97, 98 and 99.
     * DiscardableDataKeepSecond below reads 96, and the switch key on the line above reads 3, well
     * away from the rest of its group.
     */
    public static final String DiscardableLimitBytes = f.a_3[97];
    public static final String DiscardableReleaseFreeAfterSecond = f.a_3[98];
    public static final String DiscardableReleaseFreeUntilByte = f.a_3[99];
    public static final String DiscardableDataKeepSecond = f.a_3[96];
    public static final String PrerenderPendingLoadEvent = f.a_3[59];
    public static final String EnableBlockNavigation = f.a_3[30];
    public static final String AllowJSSetInfoList = f.a_3[198];
    public static final String AllowCommitAllPerfData = f.a_3[16];
    public static final String EnableCustomFont = f.a_3[25];
    /**
     * The four Gr limit keys read consecutive slots 102 to 105 in declaration order, one of the
     * few runs where field order and index order agree.
     */
    public static final String GrDiscardableLimitByte = f.a_3[102];
    public static final String GrDiscardableLowEndLimitByte = f.a_3[103];
    public static final String GrResourceCacheLimitByte = f.a_3[104];
    public static final String GrResourceCacheLowEndLimitByte = f.a_3[105];
    public static final String AXSupportServiceList = f.a_3[160];
    public static final String EnableFDSanitizer = f.a_3[33];
    public static final String EnableDebugging = f.a_3[32];
    public static final String FeatureStatsEnabled = f.a_3[34];
    public static final String UndefineStatsEnabled = f.a_3[48];
    public static final String ConsoleUndefStatsEnabled = f.a_3[31];
    public static final String XhrSyncTimeoutLimit = f.a_3[143];
    public static final String EnableShouldInterceptRequest = f.a_3[46];
    public static final String ShouldInterceptRequestTimeoutLimit = f.a_3[127];
    public static final String EnableGPUProcessOnLowEndDevice = f.a_3[36];
    public static final String PasswordFillPromptOnLoad = f.a_3[57];
    public static final String MaxWebWorkerCountForBFCache = f.a_3[124];
    public static final String EnableWebviewEventEmptyScreen = f.a_3[51];
    public static final String SendDecodeFailWebviewEvent = f.a_3[62];
    public static final String V8CodeCacheThresholdMB = f.a_3[140];
    public static final String EnableInRendererGpu = f.a_3[7];
    public static final String EnableBindPerformanceCore = f.a_3[29];
    /**
     * The three CommonLib keys read 144, 146 and 147. With CommonLibParsName at 145 near the top,
     * the four occupy 144 to 147 even though they are declared far apart.
     */
    public static final String CommonLibDir = f.a_3[144];
    public static final String CommonLibUrl32 = f.a_3[146];
    public static final String CommonLibUrl64 = f.a_3[147];
}
