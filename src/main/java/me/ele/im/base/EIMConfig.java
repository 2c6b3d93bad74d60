/*
 * Carries IM client settings, assembled through the nested Builder. Each Builder setter records
 * its values, and build copies them into a new EIMConfig. Package-private fields are read directly
 * inside the package or through the public getters. A few values can still be replaced on the
 * built object, such as the online config, brand color, phrase alignment and the public cache
 * fields.
 */
package me.ele.im.base;

import android.util.Log;

import me.ele.im.base.AppName.AppNameType;
import me.ele.im.base.industry.IndustryType;
import me.ele.im.base.log.EIMErrorReporter;
import me.ele.im.base.log.EIMLogLevel;
import me.ele.im.base.message.EIMMsgCache;
import me.ele.im.base.user.EIMAuthTokenCallback;
import me.ele.im.base.ut.EIMUTTracker;

/**
 * IM配置信息
 */
public class EIMConfig {

    String appKey;

    /**
     * 环境配置
     */
    EIMClient.EIMEnv env;

    /**
     * 是否打开debug模式
     */
    boolean enableDebug;

    /**
     * accs服务的appKey, appSecret, serviceId
     */
    String accsAppKey;
    String accsAppSecret;
    String accsServiceId;

    /**
     * 文件路径
     */
    String dataPath;

    /**
     * 设备ID
     */
    String deviceId;

    /**
     * 文件服务器地址
     */
    String fileUploadServerAddr;

    /**
     * 长链接服务器地址
     */
    String longLinkServerAddr;

    /**
     * 媒体资源的外链地址
     */
    String mediaHost;

    /**
     * 是否使用Accs通道，默认关闭
     */
    boolean useAccs;

    /**
     * 错误上报
     */
    EIMErrorReporter errorReporter;

    /**
     * ut 统计，初始化时需要传对应业务方的谱码spma, 如：a13.b45
     */
    String spma;
    /**
     * Always set together with spma by Builder.setUtTracker.
     */
    EIMUTTracker utTracker;

    /**
     * 在线配置
     */
    EIMOnlineConfig onlineConfig;

    /**
     * 骑士群配置
     */
    long visibleTimeBeforeEntry;
    /**
     * Paired with visibleTimeBeforeEntry; both come from Builder.setKnightVisibleTime and pass
     * through build unchanged.
     */
    long visibleTimeBeforeLastMessage;

    /**
     * 行业类型
     */
    IndustryType industryType;

    /**
     * 应用类型
     */
    AppNameType appNameType;

    /**
     * debug日志最小输出
     */
    int minDebugLogLevel = 6;

    /**
     * 会话列表最大条数
     */
    int maxCount = 100;

    /**
     * 是否显示消息弹框
     */
    boolean enableMsgLongClickWindow;

    /**
     * 是否打开消息缓存
     */
    public boolean beOpenCache;

    /**
     * 消息缓存时间
     */
    public long cacheTime;

    /**
     * 品牌色
     */
    String brandColor;

    /**
     * 是否是重新初始化的
     */
    public boolean beInitNew = false;

    /**
     * 快捷语的对齐方式
     */
    PhraseAlignManager.PhraseAlignType phraseAlignType;

    /**
     * Collects values through chained setters and checks none of them, so any field never set
     * reaches build as null, false or 0. Its defaults match EIMConfig's except beOpenCache and
     * cacheTime.
     */
    public static class Builder {

        String appKey;
        EIMClient.EIMEnv env;
        boolean enableDebug;
        boolean useAccs;
        String accsAppKey;
        /**
         * Copied by build together with useAccs.
         */
        String accsServiceId;
        String accsAppSecret;
        String dataPath;
        String deviceId;
        String fileUploadServerAddr;
        String longLinkServerAddr;
        String mediaHost;

        EIMErrorReporter errorReporter;
        EIMUTTracker utTracker;
        EIMAuthTokenCallback authTokenCallback;
        String spma;
        EIMOnlineConfig onlineConfig;
        long visibleTimeBeforeEntry;
        long visibleTimeBeforeLastMessage;
        IndustryType industryType;
        AppNameType appNameType;
        int minDebugLogLevel = 6;
        int maxCount = 100;
        boolean enableMsgLongClickWindow;
        /**
         * Caching starts on here, while an EIMConfig made with its own constructor leaves
         * beOpenCache false.
         */
        boolean beOpenCache = true;
        /**
         * Copied into EIMConfig.cacheTime by build unless setMessageCacheTime replaces it; a
         * directly constructed EIMConfig has 0 instead.
         */
        long cacheTime = 800;
        String brandColor;
        PhraseAlignManager.PhraseAlignType phraseAlignType;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setIMEnv(EIMClient.EIMEnv env) {
            this.env = env;
            return this;
        }

        public Builder setDebugEable(boolean enable) {
            this.enableDebug = enable;
            return this;
        }

        public Builder setUseAccs(boolean useAccs) {
            this.useAccs = useAccs;
            return this;
        }

        public Builder setAccsAppKey(String accsAppKey) {
            this.accsAppKey = accsAppKey;
            return this;
        }

        public Builder setAccsServiceId(String accsServiceId) {
            this.accsServiceId = accsServiceId;
            return this;
        }

        public Builder setAccsAppSecret(String accsAppSecret) {
            this.accsAppSecret = accsAppSecret;
            return this;
        }

        public Builder setDataPath(String dataPath) {
            this.dataPath = dataPath;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setMediaHost(String mediaHost) {
            this.mediaHost = mediaHost;
            return this;
        }

        public Builder setLongLinkServerAddr(String longLinkServerAddr) {
            this.longLinkServerAddr = longLinkServerAddr;
            return this;
        }

        public Builder setFileUploadServerAddr(String fileUploadServerAddr) {
            this.fileUploadServerAddr = fileUploadServerAddr;
            return this;
        }

        public Builder setAuthTokenCallback(EIMAuthTokenCallback authTokenCallback) {
            this.authTokenCallback = authTokenCallback;
            return this;
        }

        public Builder setErrorReporter(EIMErrorReporter errorReporter) {
            this.errorReporter = errorReporter;
            return this;
        }

        /**
         * Replaces both values in one call; passing null for either one clears that value.
         */
        public Builder setUtTracker(String spma, EIMUTTracker utTracker) {
            this.spma = spma;
            this.utTracker = utTracker;
            return this;
        }

        /**
         * The argument, even null, is never read. Every call installs a new anonymous
         * EIMOnlineConfig whose useIMVersion returns IM2 and whose inherited getValue returns the
         * supplied default. Nothing from the caller's config reaches build.
         */
        public Builder setOnlineConfig(EIMOnlineConfig onlineConfig) {
            // 固定使用 IM2，忽略传入的配置
            this.onlineConfig = new EIMOnlineConfig() {
                @Override
                public EIMAvailableState useIMVersion() {
                    return EIMAvailableState.IM2;
                }
            };
            return this;
        }

        /**
         * Stores both times in one call; build copies them to the matching getters unchanged.
         */
        public Builder setKnightVisibleTime(long visibleTimeBeforeEntry, long visibleTimeBeforeLastMessage) {
            this.visibleTimeBeforeEntry = visibleTimeBeforeEntry;
            this.visibleTimeBeforeLastMessage = visibleTimeBeforeLastMessage;
            return this;
        }

        public Builder setIndustryType(IndustryType type) {
            this.industryType = type;
            return this;
        }

        public Builder setAppNameType(AppNameType type) {
            this.appNameType = type;
            return this;
        }

        /**
         * Each call writes an info line under EIMMsgCache.TAG through android.util.Log, as
         * setMessageCacheTime does too.
         */
        public Builder setOpenMessageCache(boolean bool) {
            this.beOpenCache = bool;
            Log.i(EIMMsgCache.TAG, "EIMConfig.setOpenMessageCache:" + bool);
            return this;
        }

        public Builder setMessageCacheTime(long cacheTime) {
            this.cacheTime = cacheTime;
            Log.i(EIMMsgCache.TAG, "EIMConfig.setMessageCacheTime:" + cacheTime);
            return this;
        }

        /**
         * Stores level.value rather than the enum, so a null level throws NullPointerException
         * here instead of at build.
         */
        public Builder setMinDebugLogLevel(EIMLogLevel level) {
            this.minDebugLogLevel = level.value;
            return this;
        }

        /**
         * Returns void, so it cannot sit inside a setter chain. Call it on the Builder separately
         * before build, which copies maxCount into the config.
         */
        public void setConversationListMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public Builder setMsgLongClickWindowEnable(boolean bool) {
            this.enableMsgLongClickWindow = bool;
            return this;
        }

        /**
         * 设置品牌色
         */
        public Builder setBrandColor(String brandColor) {
            this.brandColor = brandColor;
            return this;
        }

        /**
         * 设置快捷消息的对齐方式
         */
        public Builder setPhraseAlignType(PhraseAlignManager.PhraseAlignType phraseAlignType) {
            this.phraseAlignType = phraseAlignType;
            return this;
        }

        /**
         * Copies every field except authTokenCallback.
         */
        public EIMConfig build() {
            // Each call makes a fresh EIMConfig, so one Builder can produce several configs.
            // Object values such as errorReporter and onlineConfig are shared references, not
            // duplicated. beInitNew is not set here and stays false.
            EIMConfig config = new EIMConfig();
            config.appKey = appKey;
            config.env = env;
            config.enableDebug = enableDebug;
            config.useAccs = useAccs;
            config.accsServiceId = accsServiceId;
            config.accsAppKey = accsAppKey;
            config.accsAppSecret = accsAppSecret;
            config.dataPath = dataPath;
            config.deviceId = deviceId;
            config.fileUploadServerAddr = fileUploadServerAddr;
            config.longLinkServerAddr = longLinkServerAddr;
            config.mediaHost = mediaHost;
            config.errorReporter = errorReporter;
            config.utTracker = utTracker;
            config.spma = spma;
            config.onlineConfig = onlineConfig;
            config.visibleTimeBeforeEntry = visibleTimeBeforeEntry;
            config.visibleTimeBeforeLastMessage = visibleTimeBeforeLastMessage;
            config.industryType = industryType;
            config.appNameType = appNameType;
            config.minDebugLogLevel = minDebugLogLevel;
            config.maxCount = maxCount;
            config.enableMsgLongClickWindow = enableMsgLongClickWindow;
            config.beOpenCache = beOpenCache;
            config.cacheTime = cacheTime;
            config.brandColor = brandColor;
            config.phraseAlignType = phraseAlignType;
            return config;
        }

    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isUseAccs() {
        return useAccs;
    }

    public String getAccsAppKey() {
        return accsAppKey;
    }

    public String getAccsAppSecret() {
        return accsAppSecret;
    }

    public String getDataPath() {
        return dataPath;
    }

    public String getAccsServiceId() {
        return accsServiceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getMediaHost() {
        return mediaHost;
    }

    public String getLongLinkServerAddr() {
        return longLinkServerAddr;
    }

    public String getSpma() {
        return spma;
    }

    public String getFileUploadServerAddr() {
        return fileUploadServerAddr;
    }

    public EIMClient.EIMEnv getEnv() {
        return env;
    }

    public EIMErrorReporter getErrorReporter() {
        return errorReporter;
    }

    public boolean isDebugEnable() {
        return enableDebug;
    }

    public EIMUTTracker getUtTracker() {
        return utTracker;
    }

    public EIMOnlineConfig getOnlineConfig() {
        return onlineConfig;
    }

    /**
     * Unlike Builder.setOnlineConfig, keeps the given object. getOnlineConfig and toString may
     * then report a version other than IM2, or null.
     */
    public void setOnlineConfig(EIMOnlineConfig onlineConfig) {
        this.onlineConfig = onlineConfig;
    }

    public long getVisibleTimeBeforeEntry() {
        return visibleTimeBeforeEntry;
    }

    public long getVisibleTimeBeforeLastMessage() {
        return visibleTimeBeforeLastMessage;
    }

    public int getMinDebugLogLevel() {
        return minDebugLogLevel;
    }

    /**
     * Returns 100 when setConversationListMaxCount was never called.
     */
    public int getConversationListMaxCount() {
        return maxCount;
    }

    public boolean isShowMsgLongClickWindow() {
        return enableMsgLongClickWindow;
    }

    public String getBrandColor() {
        return brandColor;
    }

    /**
     * Changes only this config's field; BrandColorManager holds its own value, set through its own
     * setBrandColor.
     */
    public void setBrandColor(String brandColor) {
        this.brandColor = brandColor;
    }

    public PhraseAlignManager.PhraseAlignType getPhraseAlignType() {
        return phraseAlignType;
    }

    public void setPhraseAlignType(PhraseAlignManager.PhraseAlignType phraseAlignType) {
        this.phraseAlignType = phraseAlignType;
    }

    /**
     * Concatenates without separators: env text (or "env is null,"), then appKey, then the IM
     * version's state, or "null" when onlineConfig or its version is missing. For example, a null
     * env, appKey "k" and no online config give "env is null,knull". useIMVersion is called twice.
     */
    @Override
    public String toString() {
        return (env != null ? env.toString() : "env is null,")
                + appKey
                + ((onlineConfig != null && onlineConfig.useIMVersion() != null) ? onlineConfig.useIMVersion().state : "null");
    }
}
