/*
 * A queue entry that pairs a Sound with its remaining and total repeat counts and the order ids,
 * task ids and source it was requested for. When requests for the same sound are merged, their ids
 * are appended comma-separated. The getters return an empty string in place of null or empty
 * values.
 */
package com.valravel.ebai.soundpool;

import android.text.TextUtils;

public class SoundMo {

    /**
     * 语音枚举
     */
    private Sound sound;

    /**
     * 播放次数
     */
    private int playCount;

    /**
     * 真正的播放次数
     */
    private int totalPlayCount;

    /**
     * 订单id
     */
    private String orderId;

    /**
     * 多任务id
     */
    private String taskId;

    /**
     * 来源
     */
    private String source;

    /**
     * Leaves both counts at 0 and the ids and source null; the getters still return "".
     */
    public SoundMo(Sound sound) {
        this.sound = sound;
    }

    public SoundMo(Sound sound, int playCount, String orderId, String taskId, String source) {
        this.sound = sound;
        this.playCount = playCount;
        this.totalPlayCount = playCount;
        this.orderId = orderId;
        this.taskId = taskId;
        this.source = source;
    }

    public Sound getSound() {
        return sound;
    }

    public void setSound(Sound sound) {
        this.sound = sound;
    }

    /**
     * The manager decrements playCount on each play, while totalPlayCount keeps the configured
     * number.
     */
    public int getPlayCount() {
        return playCount;
    }

    public int getTotalPlayCount() {
        return totalPlayCount;
    }

    public void setTotalPlayCount(int totalPlayCount) {
        this.totalPlayCount = totalPlayCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void addOrderId(String orderId) {
        // Empty ids are skipped; appending "B" to "A" gives "A,B".
        if (!TextUtils.isEmpty(orderId)) {
            this.orderId = this.orderId + "," + orderId;
        }
    }

    public void addTaskId(String taskId) {
        if (!TextUtils.isEmpty(taskId)) {
            this.taskId = this.taskId + "," + taskId;
        }
    }

    public String getOrderId() {
        return TextUtils.isEmpty(orderId) ? "" : orderId;
    }

    public String getTaskId() {
        return TextUtils.isEmpty(taskId) ? "" : taskId;
    }

    public String getSource() {
        return TextUtils.isEmpty(source) ? "" : source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        // Ids and source are left out of the output.
        return "SoundMo{" +
                "sound=" + sound +
                ", playCount=" + playCount +
                '}';
    }

}
