/*
 * Builds one SDK log record and hands it to EIMLogUtil. A record is started with buildMsg or a
 * constructor and shaped through chained calls that each return the same instance: tag, level or
 * its shortcuts e/i/w/d, addDetail and env. It is then sent with submit, which picks the
 * EIMLogUtil method from the level. The record holds a tag, a short message, a detail text and an
 * optional environment snapshot, which getExtraMsg joins into one line. The steps that format
 * arguments, read environment state or submit catch Throwable, so a failure there is written into
 * the text or logged instead of reaching the caller.
 */
package me.ele.im.base.log;

import android.util.Log;

import me.ele.im.base.EIMClient;
import me.ele.im.base.EIMConfig;
import me.ele.im.base.EIMGrayConfig;
import me.ele.im.base.EIMOnlineConfig;
import me.ele.im.base.conversation.EIMConvManager;
import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.user.EIMUserId;

public class LogMsg {

    private String simpleMsg = "";
    /**
     * Both texts start as the constructor's message (see init), so getExtraMsg shows the message
     * twice until addDetail replaces the detail.
     */
    private String detailMsg = "";
    private String tag = "";

    /**
     * Base tag; a submodule given to the constructor is appended directly to it, with no
     * separator.
     */
    public static final String TAG = "eimsdk-NEW";
    /**
     * Android log priority; submit sends DEBUG, INFO, WARN and ERROR to their EIMLogUtil methods
     * and any other value, such as VERBOSE, as INFO.
     */
    private int logLevel = Log.INFO;
    /**
     * Environment snapshot set by env(); stays null until then, and getExtraMsg leaves it out
     * while null.
     */
    private String env;

    public LogMsg(String simpleMsg) {
        init(null, simpleMsg);
    }

    public LogMsg(String submodule, String simpleMsg) {
        init(submodule, simpleMsg);
    }

    public String getSimpleMsg() {
        return simpleMsg;
    }

    public String getExtraMsg() {
        return (env != null ? "env: " + env : "") + "simpleMsg: " + simpleMsg + ", detailMsg: " + detailMsg;
    }

    /**
     * Reads the client config, init state, IM2 login and current conversation into one line at
     * call time. The outer catch appends a failure note with the stack trace and keeps whatever
     * was appended before the failure.
     */
    public static String getIMEnvironmentLog() {
        StringBuilder builder = new StringBuilder();
        try {
            builder.append("IM Environment Log: ");
            EIMConfig config = EIMClient.getEimConfig();
            if (config != null) {
                builder.append("env: " + config.getEnv().toString());
                EIMOnlineConfig onlineConfig = config.getOnlineConfig();
                builder.append("use IM Version: " + (onlineConfig != null ? onlineConfig.useIMVersion().state : "null"));
            }
            builder.append(",im init: ");
            boolean isIMInit = false;
            // Separate catch so that a failing init check is recorded as false and the later steps
            // still run.
            try {
                isIMInit = EIMClient.checkInitFinished();
                builder.append(isIMInit);
            } catch (Throwable e) {
                e.printStackTrace();
                builder.append("false");
            }
            // IM2 user details are read only after init has finished and only when the gray config
            // enables IM2.
            if (isIMInit && EIMGrayConfig.useIM2()) {
                EIMUserId userId = EIMClient.getCurrentIM2UserId();
                builder.append(",im2UserId:");
                builder.append(userId != null ? userId.toString() : "");
                builder.append("isIM2Login: ");
                builder.append(userId != null && EIMClient.isLogin(userId.uid));
            }
            EIMConversation convsation = EIMConvManager.getInstance().getConversation();
            if (convsation != null) {
                builder.append(",current conversation: ");
                builder.append(convsation.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                builder.append("获取Env失败" + Log.getStackTraceString(e));
            } catch (Throwable e1) {
                builder.append("获取Env失败" + e1.getMessage());
            }
        }
        return builder.toString();
    }

    public String getTag() {
        return tag;
    }

    /**
     * A failure inside EIMLogUtil is caught here and logged again as an error carrying only its
     * message.
     */
    public void submit() {
        try {
            switch (logLevel) {
                case Log.DEBUG:
                    EIMLogUtil.d(this);
                    break;
                case Log.INFO:
                    EIMLogUtil.i(this);
                    break;
                case Log.WARN:
                    EIMLogUtil.w(this);
                    break;
                case Log.ERROR:
                    EIMLogUtil.e(this);
                    break;
                default:
                    EIMLogUtil.i(this);
                    break;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            EIMLogUtil.e(throwable.getMessage());
        }
    }

    public static LogMsg buildMsg(String simpleMsg) {
        return new LogMsg(simpleMsg);
    }

    /**
     * Replaces the whole tag, including the TAG prefix that init added.
     */
    public LogMsg tag(String tag) {
        this.tag = tag;
        return this;
    }

    public LogMsg level(int logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    /**
     * Appends each extra argument straight after the message, each followed by ", ", e.g.
     * buildMsg("send", 1, "x") gives "send1, x, ". If converting one throws, the text built so far
     * is kept plus an error note. A call with only a message resolves to the one-argument
     * overload.
     */
    public static LogMsg buildMsg(String simpleMsg, Object... moreMsg) {
        StringBuilder sb = new StringBuilder();
        if (moreMsg != null && moreMsg.length > 0) {

            try {
                for (Object m : moreMsg) {
                    sb.append(String.valueOf(m));
                    sb.append(", ");
                }
            } catch (Throwable e) {
                sb.append("转换moreMsg 出错" + e.getMessage());
            }
        }
        return new LogMsg(simpleMsg + sb.toString());
    }

    private void init(String submodule, String simpleMsg) {
        // Example: submodule "Conv" gives the tag "eimsdk-NEWConv"; a null submodule gives TAG
        // alone.
        tag = (submodule != null ? TAG + submodule : TAG);
        simpleMsg = (simpleMsg != null ? simpleMsg : "-NS-");
        this.simpleMsg = simpleMsg;
        this.detailMsg = simpleMsg;
        logLevel = Log.INFO;
    }

    /**
     * Replaces the detail whatever the level, unlike the level-aware overloads; null becomes
     * "-ND-".
     */
    public LogMsg addDetail(String detailMsg) {
        this.detailMsg = (detailMsg != null ? detailMsg : "-ND-");
        return this;
    }

    /**
     * Always sets the level, but replaces the detail only when that level is at least
     * EIMLogUtil.minDetailLogLevel and msgs is non-null; otherwise the earlier detail stays.
     * Example: addDetail(Log.WARN, "a", 3) sets the detail to "a, 3, " when the threshold admits
     * WARN.
     */
    public LogMsg addDetail(int logLevel, Object... msgs) {
        this.logLevel = logLevel;
        if (logLevel >= EIMLogUtil.minDetailLogLevel && msgs != null) {
            try {
                StringBuilder sb = new StringBuilder();
                for (Object msg : msgs) {
                    sb.append(String.valueOf(msg));
                    sb.append(", ");
                }
                this.detailMsg = sb.toString();
            } catch (Throwable e) {
                this.detailMsg = "解析detail失败,error: " + e.getMessage();
            }
        }

        return this;
    }

    /**
     * Raises the current level to at least INFO, so d().addDetail(x) submits at INFO (DEBUG 3
     * becomes INFO 4), while an earlier e() or w() is kept; call the level shortcut before this
     * overload.
     */
    public LogMsg addDetail(Object o) {
        int level = Math.max(logLevel, Log.INFO);
        return addDetail(level, o);
    }

    /**
     * The snapshot is taken now, not at submit, so call this once the state of interest is in
     * place.
     */
    public LogMsg env() {
        env = getIMEnvironmentLog();
        return this;
    }

    public LogMsg e() {
        return level(Log.ERROR);
    }

    public LogMsg i() {
        return level(Log.INFO);
    }

    public LogMsg w() {
        return level(Log.WARN);
    }

    public LogMsg d() {
        return level(Log.DEBUG);
    }
}
