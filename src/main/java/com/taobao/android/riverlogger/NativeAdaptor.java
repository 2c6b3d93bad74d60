/*
 * Static bridge into the Java logger: sendMessage passes text to the current remote channel only
 * when one exists, log forwards a plain leveled message, and logInfo rebuilds a structured record
 * from flat arguments.
 */
package com.taobao.android.riverlogger;

import com.taobao.android.riverlogger.remote.Remote;
import com.taobao.android.riverlogger.remote.RemoteChannel;

class NativeAdaptor {
    static void sendMessage(String message) {
        RemoteChannel channel = Remote.getChannel();
        if (channel != null) {
            channel.sendMessage(message);
        }
    }

    static void log(int level, String module, String message) {
        RVLLog.log(RVLLevel.valueOf(level), module, message);
    }

    static void logInfo(int level, String module, String traceId, String parentId, String event,
                               String errorCode, String errorMsg, long timestamp, String ext) {
        RVLInfo info = new RVLInfo(RVLLevel.valueOf(level), module);
        info.isStructured = true;
        info.traceId = traceId;
        info.parentId = parentId;
        info.event = event;
        info.errorCode = errorCode;
        info.errorMsg = errorMsg;
        // Replaces the creation time the RVLInfo constructor recorded, so the caller's timestamp
        // is what gets logged, even when it is zero.
        info.timestamp = timestamp;
        info.ext = ext;
        RVLLog.log(info);
    }
}
