/*
 * Rate-limits quick-reply sends with static state of its own, kept apart from PhraseClick's
 * counters. After six accepted clicks within 10 seconds, isFastClick returns true for the next 3
 * minutes. During that time a countdown toast is shown at most once every 2 seconds.
 */
package me.ele.im.limoo.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.LinkedList;

/**
 * 快捷回复点击 只能快捷回复用,其他的不能用
 */
public class ShortCutClick {

    private static final int MIN_CLICK_DELAY_TIME = 2000;
    private static final long TOAST_TIME = 180000;
    private static final long MIN_TIME = 10000;

    /**
     * Sliding window of accepted click times. The oldest entry is dropped once six are present.
     */
    private static LinkedList mClicklist = new LinkedList();
    private static long lastClickTime;
    private static long mTostTime = 0;

    private static boolean isFastShow() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }

    public static boolean isFastClick(Context context) {
        long time = System.currentTimeMillis();
        if (mTostTime != 0 && (time - mTostTime) < TOAST_TIME) {
            if (isFastShow()) {
                // Remaining whole minutes. Example: 130,000 ms elapsed gives 3 − 2 = 1, and the
                // value is clamped to the range 1 to 3.
                int toastTime = 3 - (int) ((time - mTostTime) / (60 * 1000));
                toastTime = Math.max(toastTime <= 3 ? toastTime : 3, 1);  // 确保显示不大于3
                Toast.makeText(context, String.format("发送过于频繁,%d分钟后重试。", toastTime), Toast.LENGTH_SHORT).show();
            }
            return true;
        } else {
            mTostTime = 0;
        }

        mClicklist.add(time);
        if (mClicklist.size() < 6) {
            return false;
        }

        long item = (long) mClicklist.removeFirst();
        // The sixth click is compared with the click five before it, so six clicks spaced 3 s
        // apart span 15 s and pass.
        if (time - item > MIN_TIME) { //10秒之内点击了6次
            return false;
        }

        mTostTime = time;
        if (isFastShow()) {
            Toast.makeText(context, "发送过于频繁，3分钟后重试。", Toast.LENGTH_SHORT).show();
        }
        // Clearing makes counting start fresh once the 3-minute lockout ends.
        mClicklist.clear();
        return true;
    }
}
