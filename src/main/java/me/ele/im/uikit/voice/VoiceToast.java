/*
 * Full-screen transparent dialog that shows recording feedback: an amplitude icon, a seconds
 * countdown for the last 10 seconds before the recorder's 60-second limit, and fixed hints for
 * release-to-cancel, too short and too long. While one of those hints is active, progress updates
 * are cached instead of shown, and turning release-to-cancel off replays the cached update.
 */
package me.ele.im.uikit.voice;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import me.ele.im.uikit.R;
import me.ele.im.uikit.internal.SystemUIUtils;

class VoiceToast extends Dialog {

    /**
     * The countdown replaces the icon once fewer than 10 s of MAX_DURATION remain.
     */
    private static final long COUNTDOWN_DURATION = 10 * 1000;

    private ImageView iconView;
    private TextView numberView;
    private TextView textView;

    private boolean isReleaseToCancel = false;
    private boolean isTooShortSpeech = false;
    private boolean isTooLongSpeech = false;

    /**
     * Last progress cached while a hint was active; until then both are -1, which replays as the
     * level-0 icon with 60001 ms remaining.
     */
    private int lastProgress = -1;
    private long lastDuration = -1;

    VoiceToast(Context context) {
        super(context);
        Window window = getWindow();
        if (window != null) {
            // requestFeature has to come before setContentView below, or the window throws.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            SystemUIUtils.setLightStatusBar(window, true);
        }
        setContentView(R.layout.im_view_voice_toast);
        iconView = (ImageView) findViewById(R.id.icon);
        numberView = (TextView) findViewById(R.id.number);
        textView = (TextView) findViewById(R.id.text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // On Lollipop and later the window draws its own status bar background instead of a
            // translucent one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            // Covers the whole screen with no background, dim or window animation, so only the
            // layout's own content shows.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setWindowAnimations(0);
        }
    }

    /**
     * Example: duration 52300 leaves 7700 ms, below 10000, so the number view shows 7; duration
     * 30000 leaves 30000, so the icon shows the level. Once the countdown is visible, this method
     * does not switch back to the icon.
     */
    void updateProgress(int progress, long duration) {
        if (isReleaseToCancel || isTooShortSpeech || isTooLongSpeech) {
            lastProgress = progress;
            lastDuration = duration;
            return;
        }
        textView.setText(R.string.im_toast_swap_to_cancel);

        long restTime = VoiceRecorder.MAX_DURATION - duration;
        if (restTime < COUNTDOWN_DURATION) {
            if (numberView.getVisibility() == View.GONE) {
                numberView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
            }
            numberView.setText(String.valueOf(restTime / 1000));
        } else {
            updateProgressIcon(progress);
        }
    }

    /**
     * Levels 1 to 5 pick matching drawables; 0 and any other value, such as -1, use the level-0
     * drawable.
     */
    private void updateProgressIcon(int progress) {
        int resId = R.drawable.im_toast_recording_0;
        if (progress == 1) {
            resId = R.drawable.im_toast_recording_1;
        } else if (progress == 2) {
            resId = R.drawable.im_toast_recording_2;
        } else if (progress == 3) {
            resId = R.drawable.im_toast_recording_3;
        } else if (progress == 4) {
            resId = R.drawable.im_toast_recording_4;
        } else if (progress == 5) {
            resId = R.drawable.im_toast_recording_5;
        }
        iconView.setImageResource(resId);
    }

    /**
     * Turning it off replays the cached progress; if a too-short or too-long hint is still set,
     * that update is only cached again and the hint stays.
     */
    void setReleaseToCancel(boolean flag) {
        isReleaseToCancel = flag;
        if (flag) {
            if (iconView.getVisibility() == View.GONE) {
                iconView.setVisibility(View.VISIBLE);
                numberView.setVisibility(View.GONE);
            }
            iconView.setImageResource(R.drawable.im_toast_cancel);
            textView.setText(R.string.im_toast_release_to_cancel);
        } else {
            updateProgress(lastProgress, lastDuration);
        }
    }

    /**
     * The flag is not cleared anywhere in this class, so later progress updates leave this hint
     * shown; visibility is left as it was.
     */
    void notifyTooShortSpeech() {
        isTooShortSpeech = true;
        iconView.setImageResource(R.drawable.im_toast_alert);
        textView.setText(R.string.im_toast_voice_too_short);
    }

    /**
     * Also hides a visible countdown and brings the icon back.
     */
    void notifyTooLongSpeech() {
        isTooLongSpeech = true;
        iconView.setImageResource(R.drawable.im_toast_alert);
        numberView.setVisibility(View.GONE);
        iconView.setVisibility(View.VISIBLE);
        textView.setText(R.string.im_toast_voice_too_long);
    }

}
