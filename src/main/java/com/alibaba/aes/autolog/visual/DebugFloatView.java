/*
 * Singleton that puts the floating ball directly inside an activity's decor view, rather than in a
 * separate window. The ball view is created once by ensureFloatView and reused until remove()
 * discards it. parentRef weakly remembers the target group so a finished activity can still be
 * collected. attach moves the ball between parents, detach takes it out and clears the reference
 * when it matches, and a parent remembered before the view exists receives it as soon as it is
 * created.
 */
package com.alibaba.aes.autolog.visual;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.alibaba.aes.AES;
import com.alibaba.aes.R;
import com.alibaba.aes.autolog.AESIgnoreTrackOnClick;
import com.alibaba.aes.autolog.AppStateManager;
import com.alibaba.aes.autolog.activity.AutoLogSettingsActivity;
import com.alibaba.aes.autolog.util.FloatViewUtil;

import java.lang.ref.WeakReference;

public class DebugFloatView {
    private static final String TAG = "DebugFloatView";
    private View floatView;//AES悬浮球
    private int layoutId;//AES悬浮球的资源id
    private WeakReference<ViewGroup> parentRef;
    private static volatile DebugFloatView instance = null;

    private DebugFloatView() {
        layoutId = R.layout.aes_float_ball;
    }

    public static DebugFloatView get() {
        // 双重检锁机制
        if (instance == null) {
            synchronized (DebugFloatView.class) {//同步锁
                if (instance == null) {
                    instance = new DebugFloatView();
                }
            }
        }
        return instance;
    }

    /**
     * The work is posted to the main looper, so callers on any thread can use this. Clearing
     * floatView makes the next add or attach build a new view.
     */
    public void remove() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (floatView == null) {
                    return;
                }
                // The weak parent may already be gone, and removal is only attempted while the
                // view is attached to a window.
                if (ViewCompat.isAttachedToWindow(floatView) && getParentGroup() != null) {
                    getParentGroup().removeView(floatView);
                }
                floatView = null;
            }
        });
    }

    /**
     * Locking on the instance means concurrent callers create only one view. A new view is
     * immediately added to the remembered parent, if there is one.
     */
    private void ensureFloatView() {
        synchronized (this) {
            if (this.floatView != null) {
                return;
            }
            this.floatView = FloatViewUtil.createFloatView(AES.getApplication(), layoutId, new View.OnClickListener() {
                @Override
                @AESIgnoreTrackOnClick
                public void onClick(View v) {
                    // 开启AES配置页
                    Activity activity = AppStateManager.getInstance().getForegroundActivity();
                    if (activity == null) return;
                    activity.startActivity(new Intent(activity, AutoLogSettingsActivity.class));
                }
            });
            addToParent(floatView);
        }
    }

    public void add() {
        ensureFloatView();
    }

    public void attach(Activity activity) {
        attach(resolveDecorView(activity));
    }

    public void attach(ViewGroup parent) {
        ensureFloatView();
        // When there is no view to place, the parent is still remembered so that a later
        // ensureFloatView adds the view to it. A null parent yields a reference whose get() is
        // null.
        if (parent == null || floatView == null) {
            parentRef = new WeakReference<>(parent);
            return;
        }

        if (this.floatView.getParent() == parent) {
            return;
        }

        // A view can have only one parent, so it is taken out of the old one before addView, which
        // would otherwise throw.
        if (this.floatView.getParent() != null) {
            ((ViewGroup) this.floatView.getParent()).removeView(this.floatView);
        }

        parentRef = new WeakReference<>(parent);
        parent.addView(this.floatView);
    }

    public void detach(Activity activity) {
        detach(resolveDecorView(activity));
    }

    public void detach(ViewGroup parent) {
        // Removal only happens while the ball is attached to a window.
        if (this.floatView != null && parent != null && ViewCompat.isAttachedToWindow(floatView)) {
            parent.removeView(this.floatView);
        }

        // The reference is cleared only when it points at this parent. A null parent also matches
        // once the reference is empty or collected.
        if (getParentGroup() == parent) {
            parentRef = null;
        }
    }

    private void addToParent(View view) {
        if (getParentGroup() == null) {
            return;
        }
        getParentGroup().addView(view);
    }

    private ViewGroup getParentGroup() {
        if (parentRef == null) {
            return null;
        }

        return parentRef.get();
    }

    /**
     * A decor view that is not a ViewGroup, or any other failure, yields null, which attach and
     * detach treat as no parent.
     */
    private ViewGroup resolveDecorView(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            return (ViewGroup) activity.getWindow().getDecorView();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
