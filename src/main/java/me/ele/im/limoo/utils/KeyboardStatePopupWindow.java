/*
 * Detects when the soft keyboard opens or closes. It shows an invisible popup that is zero pixels
 * wide and full height, resizes with the input method, and has its visible display frame measured
 * on every global layout. The largest frame bottom seen so far is taken as the height with no
 * keyboard. The gap between that and the current bottom is taken as the keyboard height. Only
 * changes of state are passed to the listener, not every layout pass.
 */
package me.ele.im.limoo.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import me.ele.im.uikit.widget.Util;

/**
 * 监听软键盘状态变化的 pop
 */
public class KeyboardStatePopupWindow extends PopupWindow implements
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * This is the tallest visible-frame bottom seen so far. It never decreases, so it stands for
     * the layout without a keyboard.
     */
    private int maxHeight = 0;
    /**
     * Last reported state, so that onGlobalLayout reports only transitions.
     */
    private boolean isSoftKeyBoardOpened = false;

    private Context context;
    private View anchorView;
    private int width;
    private int height;

    private OnKeyboardStateListener onKeyboardStateListener;

    public KeyboardStatePopupWindow(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
        init();
    }

    private void init() {
        View view = new View(context);
        setContentView(view);
        setWidth(0);
        setHeight(LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        // ADJUST_RESIZE together with INPUT_METHOD_NEEDED lets this popup's window shrink when the
        // keyboard shows, and onGlobalLayout measures that shrink.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        if (anchorView == null) {
            return;
        }
        // Showing is deferred to the anchor's message queue, and any exception from showAtLocation
        // is only logged.
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                //anchorView=null 时不弹出此窗体
                if (anchorView == null) {
                    return;
                }
                try {
                    showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        getContentView().getWindowVisibleDisplayFrame(rect);
        if (rect.bottom > maxHeight) {
            maxHeight = rect.bottom;
        }
        int screenHeight = Util.getScreenHeight(context);
        int keyboard = maxHeight - rect.bottom;
        // Example: maxHeight 2000 and bottom 1200 on a 2000 px screen give keyboard 800, which is
        // more than 500, so the keyboard counts as open.
        boolean isOpen = keyboard > screenHeight / 4;
        if (!isSoftKeyBoardOpened && isOpen) {
            isSoftKeyBoardOpened = true;
            onKeyboardStateListener.onOpened(keyboard);
            // This runs after the listener, so it overwrites any value the listener stored.
            KeyboardHelper.inputPanelHeight = keyboard;
        } else if (isSoftKeyBoardOpened && !isOpen) {
            isSoftKeyBoardOpened = false;
            onKeyboardStateListener.onClosed();
        }
    }

    public void release() {
        getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    public void setOnKeyboardStateListener(OnKeyboardStateListener onKeyboardStateListener) {
        this.onKeyboardStateListener = onKeyboardStateListener;
    }

    interface OnKeyboardStateListener {
        void onOpened(int keyboardHeight);

        void onClosed();
    }
}
