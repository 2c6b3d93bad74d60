/*
 * Rate-limits phrase sends. isFastClick records the times of accepted clicks, and once six of them
 * fall within 10 seconds it blocks every click for 3 minutes. While blocked it returns true and
 * shows a countdown toast. isFastShow keeps those toasts to at most one every 2 seconds. All state
 * is static, so the limit applies process-wide.
 */
package me.ele.im.limoo.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.LinkedList;

/**
 * 短语点击
 */
public class PhraseClick {

    private static final int MIN_CLICK_DELAY_TIME = 2000;
    private static final long TOAST_TIME = 180000;
    private static final long MIN_TIME = 10000;

    /**
     * Holds at most five timestamps between calls, because the sixth is always either trimmed with
     * removeFirst or cleared.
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
                // Example: 70,000 ms into the lockout, 70000/60000 = 1 and 3 − 1 = 2 minutes,
                // while at 179,000 ms the result is 1.
                int toastTime = 3 - (int) ((time - mTostTime) / (60 * 1000));
                toastTime = Math.max(toastTime <= 3 ? toastTime : 3, 1);  // 确保显示不大于3
                Toast.makeText(context, String.format("发送过于频繁,%d分钟后重试。", toastTime), Toast.LENGTH_SHORT).show();
            }
            return true;
        } else {
            // The lockout has expired or was never set, so this click is counted normally.
            mTostTime = 0;
        }

        mClicklist.add(time);
        if (mClicklist.size() < 6) {
            return false;
        }

        long item = (long) mClicklist.removeFirst();
        // Example: clicks at 0, 1, 2, 3, 4 and 5 s give 5000 − 0 ≤ 10000, so the sixth click
        // starts the lockout.
        if (time - item > MIN_TIME) { //10秒之内点击了6次
            return false;
        }

        mTostTime = time;
        if (isFastShow()) {
            Toast.makeText(context, "发送过于频繁，3分钟后重试。", Toast.LENGTH_SHORT).show();
        }
        mClicklist.clear();
        return true;
    }
}
