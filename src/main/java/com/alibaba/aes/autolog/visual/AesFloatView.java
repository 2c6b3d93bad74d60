/*
 * Lazily created singleton that shows the floating ball in its own sub-panel window over each
 * activity. Tapping the ball opens the settings activity for whatever activity is in the
 * foreground at that moment. attach builds a fresh view and layout params, then adds them on the
 * UI thread after 100 ms, recording the view per activity hashCode only if addView succeeds.
 * detach removes the recorded view and forgets it.
 */
package com.alibaba.aes.autolog.visual;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.aes.AES;
import com.alibaba.aes.R;
import com.alibaba.aes.autolog.AESIgnoreTrackOnClick;
import com.alibaba.aes.autolog.AppStateManager;
import com.alibaba.aes.autolog.activity.AutoLogSettingsActivity;
import com.alibaba.aes.autolog.util.Async;
import com.alibaba.aes.autolog.util.FloatViewUtil;

import java.util.HashMap;

public class AesFloatView {
    private static final String TAG = "AesFloatView";
    private View floatView;//AES悬浮球
    private int layoutId;//AES悬浮球的资源id
    private HashMap<Integer, View> attachedViews = new HashMap<>();//所有可以挂载悬浮球的Activity
    private WindowManager.LayoutParams layoutParams;//布局参数
    private static volatile AesFloatView instance = null;

    private AesFloatView() {
        layoutId = R.layout.aes_float_ball;
    }

    public static AesFloatView get() {
        // 双重检锁机制
        if (instance == null) {
            synchronized (AesFloatView.class) {//同步锁
                if (instance == null) {
                    instance = new AesFloatView();
                }
            }
        }
        return instance;
    }

    public void attach(final Activity activity) {
        // 已经挂在就不用处理
        if (attachedViews.get(activity.hashCode()) != null) return;
        final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // These fields are overwritten on each attach, so the delayed task uses its own copies.
        layoutParams = createLayoutParams();
        floatView = FloatViewUtil.createWindowManagerFloatView(AES.getApplication(), windowManager, layoutParams, layoutId, new View.OnClickListener() {
            @Override
            @AESIgnoreTrackOnClick
            public void onClick(View v) {
                // 开启AES配置页
                Activity activity = AppStateManager.getInstance().getForegroundActivity();
                if (activity == null) return;
                activity.startActivity(new Intent(activity, AutoLogSettingsActivity.class));
            }
        });
        final View view = floatView;
        final WindowManager.LayoutParams params = layoutParams;
        // The map entry is written only when addView succeeds, so a failed add leaves the activity
        // unrecorded and a later attach can try again.
        Async.runDelayedOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    windowManager.addView(view, params);
                    attachedViews.put(activity.hashCode(), view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    public void detach(final Activity activity) {
        if (activity == null) return;
        View view = attachedViews.get(activity.hashCode());
        if (view != null) {
            try {
                ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(view);
                attachedViews.remove(activity.hashCode());
            } catch (Exception e) {

            }
        }
    }

    /**
     * FLAG_NOT_TOUCH_MODAL lets touches outside the ball reach the windows below.
     * FLAG_NOT_FOCUSABLE keeps key focus with the activity. Top-start gravity measures any x and y
     * from the top-left corner.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        return layoutParams;
    }

}
