/*
 * Shows short text or custom-view messages, either through the platform Toast or, when
 * NotificationUtils reports notifications disabled, by adding the view to the WindowManager
 * directly. Each NaiveToast owns one ToastNotification record that carries gravity, offsets,
 * margins, duration and the view. show picks the path, and the fallback path hands the record to a
 * static MsgHandler queue that every instance shares. The handler shows the head of the queue and
 * hides it after duration milliseconds, then moves on to the next record, so fallback toasts
 * appear one at a time. The handler is created on first use through getInstance and is bound to
 * the Looper of the thread that makes that call.
 */
package me.ele.naivetoast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class NaiveToast {

    /**
     * Chooses between Toast.makeText with the message text (true, set by makeText) and a Toast
     * carrying contentView (false, set by setView); only the platform-Toast path of show reads it.
     */
    private boolean useSystemToast = false;
    private static final String TAG = "MyToast";

    /**
     * Always the application context of the context passed in, used for strings, resources and
     * both toast paths.
     */
    public Context context;
    /**
     * The view shown on either path; show does nothing while it is null.
     */
    private View contentView;

    private ToastNotification notification;
    /**
     * Static, so every NaiveToast feeds one queue; getInstance creates it lazily with no locking.
     */
    private static MsgHandler handler;

    /**
     * Handler() binds to the calling thread's Looper, so the first caller fixes the thread on
     * which queued toasts are shown and hidden; on a thread without a Looper the constructor
     * throws.
     */
    MsgHandler getInstance() {
        if (handler == null) {
            handler = new MsgHandler();
        }
        return handler;
    }

    /**
     * Default placement is bottom centre, with the vertical offset read in pixels from the
     * toast_y_offset dimension; setGravity overwrites all three values.
     */
    public NaiveToast(Context context) {
        this.context = context.getApplicationContext();
        notification = new ToastNotification();
        notification.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        notification.mY = context.getResources().getDimensionPixelSize(R.dimen.toast_y_offset);
    }

    /**
     * Values are in milliseconds: the queue path waits exactly this long before hiding, while show
     * maps only LENGTH_LONG to Toast.LENGTH_LONG.
     */
    public static final int LENGTH_SHORT = 2000;
    public static final int LENGTH_LONG = 3500;

    /**
     * Source-only lint marker for the two constants; no parameter here carries it, so setDuration
     * accepts any int.
     */
    @IntDef({LENGTH_SHORT, LENGTH_LONG})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration {
    }

    /**
     * Inflates toast_layout, pads its message TextView by 16 dp on every side, stores the text in
     * both the view and the record, and marks the instance for the Toast.makeText path; the queue
     * path still uses the inflated view.
     */
    public static NaiveToast makeText(Context context, String text, int duration) {
        NaiveToast mToast = new NaiveToast(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.toast_layout, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView tv = (TextView) view.findViewById(R.id.message);
        int padding = mToast.dpToPx(16);
        tv.setPadding(padding, padding, padding, padding);
        tv.setText(text);
        // Runs before contentView is assigned, so here it only fills the record.
        mToast.setMessage(text);
        mToast.contentView = view;
        mToast.notification.duration = duration;
        mToast.useSystemToast = true;
        return mToast;
    }

    public static NaiveToast makeText(Context context, int resId, int duration) {
        // Resolves the string with the caller's context, then behaves like the text overload.
        return makeText(context, context.getString(resId), duration);
    }


    public String getMessage() {
        return notification.message;
    }

    /**
     * Keeps the record's message and the view's message TextView in step; a custom view without
     * that id keeps its own text.
     */
    public void setMessage(String message) {
        notification.message = message;
        if (contentView != null) {
            TextView view = (TextView) contentView.findViewById(R.id.message);
            if (view != null) {
                view.setText(message);
            }
        }
    }

    public void setMessage(int resId) {
        setMessage(context.getString(resId));
    }

    public int getDuration() {
        return this.notification.duration;
    }

    public void setDuration(int duration) {
        this.notification.duration = duration;
    }

    public View getView() {
        return contentView;
    }

    /**
     * Switches show's platform path from Toast.makeText to a Toast that carries this view.
     */
    public void setView(View contentView) {
        this.contentView = contentView;
        this.useSystemToast = false;
    }

    /**
     * Only the queue path applies margins, in showToast; both platform Toast paths ignore them.
     */
    public void setMargin(float horizontalMargin, float verticalMargin) {
        notification.mHorizontalMargin = horizontalMargin;
        notification.mVerticalMargin = verticalMargin;
    }

    public float getHorizontalMargin() {
        return notification.mHorizontalMargin;
    }

    public float getVerticalMargin() {
        return notification.mVerticalMargin;
    }

    /**
     * Both the custom-view Toast and the queue path use these values; Toast.makeText ignores them.
     */
    public void setGravity(int gravity, int xOffset, int yOffset) {
        notification.gravity = gravity;
        notification.mX = xOffset;
        notification.mY = yOffset;
    }

    /**
     * Nothing is shown while contentView is null. If notifications are reported disabled, the
     * record is queued and drawn through the WindowManager; otherwise a platform Toast appears at
     * once and the queue is not touched.
     */
    public void show() {
        if (contentView == null || !NotificationUtils.isNotificationEnabled(context)) {
            if (contentView == null) {
                return;
            }
            // hideRunnable clears nextView after every hide, so each show must set it again.
            this.notification.nextView = contentView;
            // Calling this again before the toast is hidden appends the same record a second time,
            // because the ArrayList keeps duplicates.
            getInstance().add(this.notification);
            return;
        }

        // Example: 3500 gives Toast.LENGTH_LONG; 2000, or any other value such as 5000, gives
        // Toast.LENGTH_SHORT.
        int duration = notification.duration == LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        if (useSystemToast) {
            Toast.makeText(context, getMessage(), duration).show();
        } else {
            Toast t = new Toast(context);
            t.setView(contentView);
            t.setDuration(duration);
            t.setGravity(notification.gravity, notification.mX, notification.mY);
            t.show();
        }
    }

    /**
     * Only the queue path is affected: a record that is not pending is ignored, and platform
     * Toasts already shown are not kept anywhere to cancel.
     */
    public void cancel() {
        getInstance().remove(notification);
    }

    /**
     * Queues fallback toasts so that only the head of pending is ever scheduled. Showing and
     * hiding go through messages and then posted runnables on this handler's Looper, so every
     * WindowManager call happens on that thread.
     */
    private class MsgHandler extends Handler {

        private static final int MSG_SHOW = 0;
        private static final int MSG_REMOVE = 1;

        /**
         * Index 0 holds the record that is on screen or about to be; a record leaves only through
         * remove or a MSG_REMOVE.
         */
        private ArrayList<ToastNotification> pending = new ArrayList<>();

        /**
         * A record added behind a visible head waits until that head's MSG_REMOVE schedules the
         * next record.
         */
        void add(ToastNotification record) {
            pending.add(record);
            showNextNotification();
        }

        /**
         * The record is dropped at once and an immediate MSG_REMOVE hides it; the delayed
         * MSG_REMOVE from scheduling is not withdrawn.
         */
        void remove(ToastNotification record) {
            if (pending.contains(record)) {
                pending.remove(record);
                sendRemoveMessage(record);
            }
        }

        // 如果队列里有 notification ，显示队头的
        private void showNextNotification() {
            if (pending.isEmpty()) {
                return;
            }

            // Once MSG_SHOW has marked the head as showing, a further add leaves it alone.
            ToastNotification notification = pending.get(0);
            if (notification.isShowing()) {
                return;
            }

            scheduleNotification(notification);
        }

        /**
         * Both messages carry the record; the hide delay is measured from scheduling, so a
         * LENGTH_SHORT record comes down 2000 ms after this call.
         */
        private void scheduleNotification(ToastNotification notification) {
            Message message = obtainMessage(MSG_SHOW);
            message.obj = notification;
            sendMessage(message);

            // 一段时间后移除
            Message removeMessage = obtainMessage(MSG_REMOVE);
            removeMessage.obj = notification;
            sendMessageDelayed(removeMessage, notification.duration);
        }

        private void sendRemoveMessage(ToastNotification notification) {
            Message message = obtainMessage(MSG_REMOVE);
            message.obj = notification;
            sendMessage(message);
        }

        private boolean hasPendingNotifications() {
            return pending.size() > 0;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW:
                    // Showing is marked here, when the message is handled, and showRunnable is
                    // posted so that the view is attached on a later pass of this Looper.
                    ToastNotification showNotification = (ToastNotification) msg.obj;
                    showNotification.setShowing(true);
                    post(showNotification.showRunnable);
                    break;
                case MSG_REMOVE:
                    ToastNotification removeNotification = (ToastNotification) msg.obj;
                    removeNotification.setShowing(false);
                    // Taken off the queue directly: remove would send this record's removal once
                    // more.
                    pending.remove(removeNotification);
                    // Posted before the MSG_SHOW that may be sent below, so on this Looper the old
                    // view is removed before the next one is added.
                    post(removeNotification.hideRunnable);
                    // Schedules the new head unless it is already on screen (a waiting record was
                    // cancelled, or a cancelled head's timer ran out), as showNextNotification does.
                    if (hasPendingNotifications() && !pending.get(0).isShowing()) {
                        scheduleNotification(pending.get(0));
                    }
                    break;
            }
        }
    }

    /**
     * Holds one toast's placement, timing and view, and is reused across shows of the same
     * NaiveToast; view is what is attached now, nextView what the next showToast should attach.
     */
    private static class ToastNotification {
        int gravity;
        int duration;
        String message;
        int mX;
        int mY;
        float mHorizontalMargin;
        float mVerticalMargin;
        View view;
        View nextView;
        /**
         * Set on MSG_SHOW and cleared on MSG_REMOVE; it tracks queue state, not whether addView
         * succeeded.
         */
        boolean isShowing;

        WindowManager windowManager;
        WindowManager.LayoutParams layoutParams;

        public ToastNotification() {
            gravity = defaultGravity();
            duration = LENGTH_SHORT;
            // Window parameters for the queue path: wrap content, translucent, toast window type,
            // never focused, with TOAST_ANIM animations; showToast refreshes the placement fields
            // from this record every time.
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams.windowAnimations = R.style.TOAST_ANIM;
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }

        public boolean isShowing() {
            return isShowing;
        }

        public void setShowing(boolean show) {
            isShowing = show;
        }

        /**
         * Returns early without a next view, or when that view is already this record's current
         * view; otherwise the current view is hidden first.
         */
        public void showToast() {
            if (nextView == null || view == nextView) {
                return;
            }

            hideToast();
            view = nextView;
            // Prefers the application context for the WindowManager lookup and falls back to the
            // view's own context when that is null.
            Context context = view.getContext().getApplicationContext();

            if (context == null) {
                context = view.getContext();
            }
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            layoutParams.gravity = gravity;
            layoutParams.y = mY;
            layoutParams.x = mX;
            layoutParams.horizontalMargin = mHorizontalMargin;
            layoutParams.verticalMargin = mVerticalMargin;
            // A view that still has a parent is removed first, since a view can only be added to a
            // window while it has no parent.
            if (view != null && view.getParent() != null) {
                windowManager.removeView(view);
            }
            // A BadTokenException from addView is swallowed, so in that case the toast is not
            // shown.
            try {
                windowManager.addView(view, layoutParams);
            } catch (WindowManager.BadTokenException e) {
            }
        }

        /**
         * Detaches only a view that still has a parent, and only then resets view to null.
         */
        public void hideToast() {
            if (view != null && view.getParent() != null) {
                windowManager.removeView(view);
                view = null;
            }
        }

        /**
         * MsgHandler posts both runnables, so WindowManager work runs on its Looper after the
         * message that triggered it.
         */
        private Runnable showRunnable = new Runnable() {
            @Override
            public void run() {
                showToast();
            }
        };

        private Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                hideToast();
                nextView = null; // 隐藏后把临时赋值的 nextView 清除设成 null
            }
        };

        private int defaultGravity() {
            return gravity;
        }
    }


    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel: 16 dp at density 1.35 is
     * 21.6, plus 0.5 is 22.1, giving 22.
     */
    private int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
