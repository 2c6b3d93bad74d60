/*
 * Pairs a stream's current and maximum volume and sorts their ratio into a coarse level.
 */
package com.valravel.ebai.notification.model;

public class VolumeInfo {
    public int current;
    public int max;

    public VolumeInfo(int current, int max) {
        this.current = current;
        this.max = max;
    }

    @Override
    public String toString() {
        return current + "/" + max;
    }

    /**
     * 返回音量级别: mute-静音，low-低，normal-中，high-高
     */
    public String level() {
        // A max of zero yields "illegal". The thresholds are thirds of max, compared as floats:
        // with max 15, 0 is mute, 1 to 4 low, 5 to 9 normal and 10 to 15 high.
        String level = "illegal";
        if (max != 0) {
            if (current == 0) {
                level = "mute";
            } else if (current * 1.0f < (max * 1.0f / 3)) {
                level = "low";
            } else if (current * 1.0f < (max * 2.0f / 3)) {
                level = "normal";
            } else {
                level = "high";
            }
        }

        return level;
    }
}
