/*
 * Keeps one process-wide debugger state: a listener list that forwards DebugEvent objects, and a
 * one-time launch of a floating frame-rate window. openDebugger sets up the Takt frame monitor
 * first. It then shows the EasyFloat window tagged debugWindow, either at once or after a
 * confirmation dialog when overlay permission is missing. Each Takt heartbeat finds that window by
 * the same tag and writes the current frame rate into its tv_debugger text, and a tap on that text
 * opens DebuggerActivity. Registering, notifying and removing listeners all work on the one static
 * list.
 */
package com.calriria.debugger.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.calriria.debugger.DebuggerActivity;
import com.calriria.debugger.event.DebugEvent;
import com.calriria.debugger.serivce.IDebuggerListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.takt.Audience;
import jp.wasabeef.takt.Takt;

import me.ele.saas.retai.debugger.R;

import p.r.o.x.y.PrivacyApi;

public class DebuggerHelper {

    /**
     * Created eagerly when the class loads; the private constructor makes getInstance the only way
     * to reach it.
     */
    private static DebuggerHelper instance = new DebuggerHelper();

    /**
     * Static, so every caller shares one list, kept in registration order.
     */
    private static final List<IDebuggerListener> listeners = new ArrayList<>();


    private DebuggerHelper() {
    }

    public static DebuggerHelper getInstance() {
        return instance;
    }

    /**
     * 注册数据变更监听器
     */
    public void registerListener(IDebuggerListener listener) {
        // contains compares with equals, so registering the same listener twice keeps one entry
        // and it is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 数据有变更通知监听器
     */
    public void notifyListeners(DebugEvent onChangeData) {
        if (listeners != null) {
            // Notifies in registration order on the calling thread; null entries are skipped.
            for (int i = 0; i < listeners.size(); i++) {
                IDebuggerListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onChanged(onChangeData);
                }
            }
        }
    }

    /**
     * 取消注册监听
     */
    public void unRegisterListener(IDebuggerListener listener) {
        // Removing a listener that was never registered leaves the list unchanged.
        listeners.remove(listener);
    }

    /**
     * Set on the first openDebugger call and never cleared here, so later calls in the same
     * process return at once, even if the user chose not to open it.
     */
    private boolean debuggerOpened;

    /**
     * 打开调试工具
     */
    public synchronized void openDebugger(Context context) {
        if (debuggerOpened) {
            return;
        }
        debuggerOpened = true;

        // The Context must be an Activity, or this cast throws ClassCastException; the monitor is
        // configured before the permission check, so it is set up even when no window is shown.
        startFpsMonitor((Activity) context);

        // 判断悬浮窗权限
        boolean hasPermission = PermissionUtils.checkPermission(context);
        // With permission the window appears at once; otherwise the dialog cannot be cancelled, so
        // the user must pick one of its two buttons.
        if (hasPermission) {
            showFloatWindow(context);
        } else {
            // 弹窗提示用户添加权限
            new AlertDialog.Builder(context).setCancelable(false)
                    .setTitle("是否开启调试功能")
                    .setMessage("请确保打开星禾 '允许显示在其他应用的上层' 权限（否则无法开启调试浮窗）。" + "选择暂不开启，可重启app后再次选择")
                    .setNegativeButton("暂不开启", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("打开", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Shows the window on the user's choice; the permission check is not
                            // repeated here.
                            showFloatWindow(context);
                            dialog.dismiss();
                        }
                    }).show();
        }

    }

    /**
     * 显示悬浮窗
     */
    private void showFloatWindow(Context context) {
        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        // The y offset becomes dp2px(height / 2) / 2: a 2400 px screen at density 2.0 gives 1200,
        // then 2400, then y = 1200, with x fixed at 32.
        heightPixels = dp2px(context, heightPixels / 2);


        // The tag debugWindow is the key startFpsMonitor uses to find this view, so both strings
        // must stay equal.
        EasyFloat.with(context).setLayout(R.layout.view_debugger)
                .setLocation(32, heightPixels / 2).setTag("debugWindow").setShowPattern(ShowPattern.FOREGROUND).registerCallbacks(new OnFloatCallbacks() {
            @Override
            public void createdResult(boolean b, @Nullable String s, @Nullable View view) {
                // createdResult passes the inflated view; a tap on its tv_debugger starts
                // DebuggerActivity from the view's own context.
                if (view != null) {
                    view.findViewById(R.id.tv_debugger).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), DebuggerActivity.class);
                            v.getContext().startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void dragEnd(@NonNull View view) {

            }

            @Override
            public void touchEvent(@NonNull View view, @NonNull MotionEvent motionEvent) {
            }

            @Override
            public void drag(@NonNull View view, @NonNull MotionEvent motionEvent) {

            }

            @Override
            public void dismiss() {

            }

            @Override
            public void hide(@NonNull View view) {

            }

            @Override
            public void show(@NonNull View view) {

            }
        }).show();
    }

    private void startFpsMonitor(Activity application) {
        // hide() keeps Takt's own overlay off the screen, and the listener routes each reading
        // into the floating window instead.
        Takt.stock(application.getApplication())
                .hide()
                .useCustomControl()
                .listener(new Audience() {
                    @Override
                    public void heartbeat(double proportion) {
                        // Until the floating window exists the lookup returns null and the reading
                        // is dropped; the cast truncates, so 59.7 shows as fps: 59.
                        if (EasyFloat.getFloatView("debugWindow") != null) {
                            TextView textView = EasyFloat.getFloatView("debugWindow").findViewById(R.id.tv_debugger);
                            if (textView != null) {
                                textView.setText("fps: " + (int) proportion);
                            }
                        }
                    }
                });
    }

    private static Activity getCurrentActivity() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = PrivacyApi.invoke(activityThreadClass.getMethod("currentActivityThread"), null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);

            for (Object activityRecord : activities.values()) {
                Class<?> activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static int dp2px(Context context, int dp) {
        // COMPLEX_UNIT_DIP multiplies by the display density and the cast truncates, so 10 dp at
        // density 2.75 gives 27 px.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
