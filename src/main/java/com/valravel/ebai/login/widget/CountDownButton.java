/*
 * Button that disables itself once startCountDown is called and shows the seconds left, updated
 * each second on the main thread. At zero it re-enables and notifies an optional finish listener.
 * Its enabled state combines a flag set by callers with one set by the countdown, and it is
 * enabled only when both are true. A saved elapsed-realtime end time lets resumeCountDown pick up
 * correctly after stopCountDown.
 */
package com.valravel.ebai.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.valravel.ebai.login.behavior.OnCountDownFinishListener;

public class CountDownButton extends AppCompatButton {
    private boolean mPublicEnableFlag = true;
    private boolean mPrivateEnableFlag = true;
    private long mEndTime = 0;
    private int mTime;
    private boolean mIsStart = false;
    private OnCountDownFinishListener mOnCountDownFinishListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mUpdateTimeRunner = new Runnable() {
        @Override
        public void run() {
            setText("重新获取(" + mTime + ")");
            // Any queued tick is cleared first, so an extra post cannot leave two tick chains
            // running at once.
            mHandler.removeCallbacks(mUpdateTimeRunner);
            // With mTime 3 the ticks show 3, 2 and 1 a second apart. The fourth tick shows 0 and
            // at once replaces it with the reset text.
            if (mTime > 0) {
                mTime--;
                mHandler.postDelayed(mUpdateTimeRunner, 1000);
            } else {
                setPrivateEnableFlag(true);
                setText("获取验证码");
                if (mIsStart && mOnCountDownFinishListener != null) {
                    mOnCountDownFinishListener.onCountDownFinish();
                }
            }
        }
    };

    public CountDownButton(Context context) {
        super(context);
        initView();
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

    }

    public void setPublicEnableFlag(boolean enableFlag) {
        this.mPublicEnableFlag = enableFlag;
        enableButton(enableFlag);
    }

    private void setPrivateEnableFlag(boolean enableFlag) {
        this.mPrivateEnableFlag = enableFlag;
        enableButton(enableFlag);
    }

    public void enableButton(boolean enableFlag) {
        // If either flag is false, the button stays disabled whatever enableFlag asks for.
        if (mPublicEnableFlag && mPrivateEnableFlag) {
            if (enableFlag)
                setEnabled(true);
            else
                setEnabled(false);
        } else {
            setEnabled(false);
        }
    }

    public void startCountDown(int time) {
        // Zero or negative times are ignored and leave the button unchanged.
        if (time > 0) {
            mTime = time;
            // Elapsed realtime keeps counting through sleep and ignores wall-clock changes, so the
            // end time stays valid while the countdown is paused.
            mEndTime = SystemClock.elapsedRealtime() + (mTime * 1000);
            setPrivateEnableFlag(false);
            mIsStart = true;
            mHandler.post(mUpdateTimeRunner);
        }
    }

    public void stopCountDown() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void resumeCountDown() {
        // 当前时间是否已晚于倒计时结束时间
        boolean timeOut = SystemClock.elapsedRealtime() > mEndTime;
        if (timeOut) {
            setPrivateEnableFlag(true);
            setText("获取验证码");
            if (mIsStart && mOnCountDownFinishListener != null) {
                mOnCountDownFinishListener.onCountDownFinish();
            }
        } else {
            // Integer division drops the partial second: 4.7 s left resumes at 4.
            mTime = (int) ((mEndTime - SystemClock.elapsedRealtime()) / 1000);
            mHandler.post(mUpdateTimeRunner);
        }
    }

    public void setOnCountDownFinishListener(OnCountDownFinishListener mOnCountDownFinishListener) {
        this.mOnCountDownFinishListener = mOnCountDownFinishListener;
    }
}
