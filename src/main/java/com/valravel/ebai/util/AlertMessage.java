/*
 * Shows toast messages through the application context that AppUtils supplies. The non-deprecated
 * overloads and Builder go through the NaiveToast library, and the deprecated Context overloads
 * use a platform Toast. Those deprecated overloads all go through the private show, which keeps
 * the last platform toast in a static field so each new one cancels it. NaiveToast calls share no
 * such state. Builder wraps one NaiveToast, lets callers chain its settings, then shows it.
 */
package com.valravel.ebai.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import me.ele.naivetoast.NaiveToast;

public class AlertMessage {

    /**
     * Last platform toast from the private show; only that path reads or writes it, so NaiveToast
     * messages are never cancelled through it.
     */
    private static Toast mCurToast;

    /**
     * Show a toast message.
     *
     * @param resId string resource id.
     */
    public static void show(int resId) {
        NaiveToast.makeText(AppUtils.getApplicationContext(), resId, NaiveToast.LENGTH_LONG).show();
    }

    /**
     * Show a toast message.
     *
     * @param text message text.
     */
    public static void show(String text) {
        NaiveToast.makeText(AppUtils.getApplicationContext(), text, NaiveToast.LENGTH_LONG).show();
    }

    public static void showShort(int resId) {
        NaiveToast.makeText(AppUtils.getApplicationContext(), resId, NaiveToast.LENGTH_SHORT).show();
    }

    public static void showShort(String text) {
        NaiveToast.makeText(AppUtils.getApplicationContext(), text, NaiveToast.LENGTH_SHORT).show();
    }

    /**
     * Show a toast message.
     *
     * @param resId string resource id.
     */
    @Deprecated
    public static void showLong(Context context, int resId) {
        // The string is resolved from the application context's resources before the private show
        // runs, so an unknown resId throws here, outside that method's catch.
        show(context.getApplicationContext(), context.getApplicationContext().getResources()
                .getString(resId), Toast.LENGTH_LONG);
    }

    @Deprecated
    public static void showShort(Context context, int resId) {
        show(context.getApplicationContext(), context.getApplicationContext().getResources
                ().getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * Show a toast message.
     *
     * @param text message text.
     */
    @Deprecated
    public static void showLong(Context context, String text) {
        show(context.getApplicationContext(), text, Toast.LENGTH_LONG);
    }

    @Deprecated
    public static void showShort(Context context, String text) {
        show(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
    }

    /**
     * Show a toast message, cancelling the previous one.
     *
     * @param text message text.
     */
    @Deprecated
    private static void show(Context context, String text, int duration) {
        // The previous toast is cancelled even when the new text is empty, so an empty message
        // clears the screen without showing anything.
        if (mCurToast != null) {
            mCurToast.cancel();
        }
        // Exceptions from creating or showing the toast are caught and dropped, so callers never
        // see them.
        try {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            mCurToast = Toast.makeText(context, text, duration);
            mCurToast.show();
        } catch (Exception e) {

        }
    }

    public static class Builder {
        private NaiveToast naiveToast;

        public Builder(int resId, @NaiveToast.Duration int duration) {
            naiveToast = NaiveToast.makeText(AppUtils.getApplicationContext(), resId, duration);
        }

        public Builder(String text, @NaiveToast.Duration int duration) {
            naiveToast = NaiveToast.makeText(AppUtils.getApplicationContext(), text, duration);
        }

        /**
         * Starts from a NaiveToast with no message or duration; the chained setters fill it in
         * before show().
         */
        public Builder() {
            naiveToast = new NaiveToast(AppUtils.getApplicationContext());


        }

        /**
         * Each setter forwards to the wrapped NaiveToast and returns this for chaining; nothing
         * appears until show().
         */
        public Builder setView(View view) {
            naiveToast.setView(view);
            return this;
        }

        public Builder setMessage(int resId) {
            naiveToast.setMessage(resId);
            return this;
        }

        public Builder setMessage(String text) {
            naiveToast.setMessage(text);
            return this;
        }

        public Builder setDuration(@NaiveToast.Duration int duration) {
            naiveToast.setDuration(duration);
            return this;
        }

        public Builder setMargin(float horizontalMargin, float verticalMargin) {
            naiveToast.setMargin(horizontalMargin, verticalMargin);
            return this;
        }

        public Builder setGravity(int gravity, int xOffset, int yOffset) {
            naiveToast.setGravity(gravity, xOffset, yOffset);
            return this;
        }

        public void show() {
            naiveToast.show();
        }
    }
}
