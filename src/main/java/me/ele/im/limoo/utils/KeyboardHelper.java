/*
 * Connects a KeyboardStatePopupWindow to a RichInputBar. bindRootLayout creates the popup once,
 * and the popup's open and close callbacks are forwarded to the bar's onKeyboardOpened and
 * onKeyboardClosed. The static panel heights are shared by all instances. On open, the measured
 * keyboard height and a fixed 240dp phrase height are stored. bindRichInputBar should be called
 * before the keyboard first changes state, because the callbacks use richInputBar directly.
 */
package me.ele.im.limoo.utils;

import android.content.Context;
import android.view.ViewGroup;

import me.ele.im.uikit.internal.Utils;
import me.ele.im.uikit.widget.RichInputBar;

public class KeyboardHelper {

    private KeyboardStatePopupWindow mPopWindow;
    private RichInputBar richInputBar;
    private Context context;

    public static int inputPanelHeight;
    public static int extensionPanelHeight;
    public static int emoticonPanelHeight;
    public static int phrasePanelHeight;

    public KeyboardHelper(Context context) {
        this.context = context;
    }

    public void bindRichInputBar(RichInputBar richInputBar) {
        this.richInputBar = richInputBar;
    }

    public void bindRootLayout(ViewGroup root) {
        // Only the first root is bound, and later calls keep the existing popup and listener.
        if (mPopWindow != null) {
            return;
        }
        mPopWindow = new KeyboardStatePopupWindow(context, root);
        mPopWindow.setOnKeyboardStateListener(new KeyboardStatePopupWindow.OnKeyboardStateListener() {

            @Override
            public void onOpened(int inputPanelHeight) {
                KeyboardHelper.inputPanelHeight = inputPanelHeight;
                KeyboardHelper.phrasePanelHeight = Utils.dp2px(context, 240.0F);
                richInputBar.onKeyboardOpened();
            }

            @Override
            public void onClosed() {
                richInputBar.onKeyboardClosed();
            }
        });
    }

    public void close() {
        if (mPopWindow != null) {
            // The layout listener is removed first, so no keyboard callback fires after the popup
            // is gone.
            mPopWindow.release();
            mPopWindow.dismiss();
        }
    }

}
