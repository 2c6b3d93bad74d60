/*
 * Push-to-talk button that turns a touch gesture into three states and reports each change, with
 * both the old and the new state, to one OnStateChangeListener. onTouchEvent maps a press to the
 * send state, a drag well above the view to the cancel state, and lifting to the idle state.
 * notifyStateChanged updates the label and skips repeats. resetTouchEvent ends a gesture and
 * ignores the rest of it until the next ACTION_DOWN, so outside code can also use it to end a
 * press early.
 */
package me.ele.im.uikit.voice;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import me.ele.im.base.ut.EIMUTManager;
import me.ele.im.uikit.EIMTrackerCallback;
import me.ele.im.uikit.R;
import me.ele.im.uikit.internal.Utils;

public class VoiceBoard extends AppCompatTextView {

    @IntDef({STATE_PRESS_TO_SPEAK, STATE_RELEASE_TO_SEND, STATE_RELEASE_TO_CANCEL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    public static final int STATE_PRESS_TO_SPEAK = 0;
    public static final int STATE_RELEASE_TO_SEND = 1;
    public static final int STATE_RELEASE_TO_CANCEL = 2;

    private static final String TEXT_PRESS_TO_SPEAK = "按住 说话";
    private static final String TEXT_RELEASE_TO_SEND = "松开 发送";
    private static final String TEXT_RELEASE_TO_CANCEL = "松开 取消";

    private int state = STATE_PRESS_TO_SPEAK;
    /**
     * Set from Utils.dp2px of -48, so it lies above the view's top edge; move events whose Y is
     * above it switch to cancel.
     */
    private int validRange = 0;
    private boolean shouldInteract = true;
    private OnStateChangeListener listener;
    private Drawable normalBg;
    private Drawable pressedBg;
    private EIMTrackerCallback tracker;

    public VoiceBoard(Context context) {
        this(context, null);
    }

    public VoiceBoard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setText(TEXT_PRESS_TO_SPEAK);
        this.validRange = Utils.dp2px(context, -48.0F);
        this.tracker = (EIMTrackerCallback) context.getSystemService("me.ele.im.service.TRACKER");
        this.normalBg = ContextCompat.getDrawable(context, R.drawable.im_voice_board_normal);
        this.pressedBg = ContextCompat.getDrawable(context, R.drawable.im_voice_board_pressed);
        ViewCompat.setBackground(this, normalBg);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Each new press turns handling back on after resetTouchEvent turned it off, so the
            // board responds again on the next gesture.
            shouldInteract = true;
        }
        if (!shouldInteract) {
            // Events after a reset are still consumed, so the rest of that gesture, including its
            // final ACTION_UP, changes nothing; after an early reset, lifting the finger does not
            // report a second transition to idle.
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                setDrawableAsPressed(true);
                // From idle, this is the transition the listener sees as the start of a press.
                notifyStateChanged(STATE_RELEASE_TO_SEND);
                return true;
            case MotionEvent.ACTION_MOVE:
                setDrawableAsPressed(true);
                // getY is measured from the view's top, so only a finger dragged above the board
                // past validRange cancels; sliding back returns to the send state.
                if (event.getY() < validRange) {
                    notifyStateChanged(STATE_RELEASE_TO_CANCEL);
                } else {
                    notifyStateChanged(STATE_RELEASE_TO_SEND);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting and a cancelled gesture both return to idle; the listener tells send
                // from cancel by the previous state it receives.
                resetTouchEvent();
                UIClickData();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            default:
                return true;
        }
    }

    private void UIClickData() {
        Map<String, String> mCurCidMap = EIMUTManager.getCurCidDataMap();
        EIMUTManager.getInstance().trackClickEvent(
                this, "IM",
                "Click_IM_input_voice_button",
                String.format("%s.%s.%s", "bx24059", "cx94091", "dx94179"),
                mCurCidMap);
    }

    /**
     * Builds the three-part id from the fixed first segment and the caller's cx and dx values, and
     * reports it as an exposure rather than a click.
     */
    public void UTTrackData(String clickLabel, String cx, String dx) {
        Map<String, String> mCurCidMap = EIMUTManager.getCurCidDataMap();
        EIMUTManager.getInstance().trackExposureView(
                this, "IM",
                clickLabel,
                String.format("%s.%s.%s", "bx24059", cx, dx),
                mCurCidMap);
    }

    /**
     * Package-private so the voice controller can end a press early. Turning off shouldInteract
     * first makes the rest of the current gesture ignored, and the tracker call runs even when the
     * state is already idle.
     */
    void resetTouchEvent() {
        shouldInteract = false;
        setDrawableAsPressed(false);
        notifyStateChanged(STATE_PRESS_TO_SPEAK);
        tracker.onTracker(getContext(), 3, null);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    private void setDrawableAsPressed(boolean pressed) {
        ViewCompat.setBackground(this, pressed ? pressedBg : normalBg);
    }

    /**
     * Repeated states are ignored, so the many move events of one drag reach the listener only
     * when the state actually changes.
     */
    private void notifyStateChanged(@State int newState) {
        if (newState == state) {
            return;
        }

        switch (newState) {
            case STATE_PRESS_TO_SPEAK:
                setText(TEXT_PRESS_TO_SPEAK);
                break;
            case STATE_RELEASE_TO_SEND:
                setText(TEXT_RELEASE_TO_SEND);
                break;
            case STATE_RELEASE_TO_CANCEL:
                setText(TEXT_RELEASE_TO_CANCEL);
                break;
        }

        if (listener != null) {
            // Called before state is assigned, so lastState is the previous value and the listener
            // can tell which transition happened.
            listener.onStateChanged(state, newState);
        }

        state = newState;
    }

    public interface OnStateChangeListener {
        void onStateChanged(@State int lastState, @State int currentState);
    }
}
