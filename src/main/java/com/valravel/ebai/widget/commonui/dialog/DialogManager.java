/*
 * Static helpers that build and show two kinds of modal dialog on top of CustomDialogBuilder. Each
 * showConfirm and showTips overload fills in defaults (the ok string resource, null listeners) and
 * passes them down to one full overload. That overload returns null for a null context or for any
 * Throwable thrown while building or showing. Confirm dialogs always pass a hard-coded negative
 * label, while tips dialogs pass a null negative label and a null listener. Both routes go through
 * create, which turns off dismissal by outside touch; tips then replace the cancelable flag with
 * the caller's choice.
 */
package com.valravel.ebai.widget.commonui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valravel.ebai.widget.commonui.R;

public class DialogManager {
    public static Dialog showConfirm(Context context, String content) {
        return showConfirm(context, content, context.getString(R.string.ok), null, null);
    }
    public static Dialog showConfirm(Context context, String content, String okBtn) {
        return showConfirm(context, content, okBtn, null, null);
    }

    public static Dialog showConfirm(Context context, String content, DialogInterface.OnClickListener onPositiveListenr) {
        return showConfirm(context, content, context.getString(R.string.ok), onPositiveListenr, null);
    }

    public static Dialog showConfirm(Context context, String content, String okBtn,
        DialogInterface.OnClickListener onPositiveListenr) {
        return showConfirm(context, content, okBtn, onPositiveListenr, null);
    }

    /**
     * The title is always empty, and the dialog is shown before it is returned, so callers get
     * either an already visible dialog or null.
     */
    public static Dialog showConfirm(Context context, String content, String okBtn, DialogInterface.OnClickListener onPositiveListenr,
        DialogInterface.OnClickListener onNegativeListener) {
        if (context == null) {
            return null;
        }
        Dialog dialog = null;
        try {
            String title = "";
            // The fixed negative label is passed whether or not onNegativeListener is null.
            dialog = create(context, title, content, okBtn, onPositiveListenr, "取消", onNegativeListener);
            dialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        return dialog;
    }

    /**
     * Overloads that omit canCancelable default it to false, so back-press dismissal is off for
     * plain tips.
     */
    public static Dialog showTips(Context context, String content) {
        return showTips(context, content, false, context.getString(R.string.ok), null);
    }

    public static Dialog showTips(Context context, String content, boolean canCancelable) {
        return showTips(context, content, canCancelable, context.getString(R.string.ok), null);
    }

    public static Dialog showTips(Context context, String content, DialogInterface.OnClickListener onPositiveListenr) {
        return showTips(context, content, false, context.getString(R.string.ok), onPositiveListenr);
    }

    public static Dialog showTips(Context context, String content, boolean canCancelable,
        DialogInterface.OnClickListener onPositiveListenr) {
        return showTips(context, content, canCancelable, context.getString(R.string.ok), onPositiveListenr);
    }

    public static Dialog showTips(Context context, String content, boolean canCancelable,
        String okTxt, DialogInterface.OnClickListener onPositiveListenr) {
        if (context == null) {
            return null;
        }
        Dialog dialog = null;
        try {
            String title = "";
            dialog =
                create(context, title, content, okTxt, onPositiveListenr, null,
                    null);
            // This replaces the true that create set through showBtn, so cancelability follows
            // canCancelable while outside-touch dismissal stays off.
            dialog.setCancelable(canCancelable);
            dialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        return dialog;
    }

    public static Dialog create(Context context, CharSequence title, CharSequence content, CharSequence positiveBtn,
        DialogInterface.OnClickListener onPositiveListenr, CharSequence negativeBtn, DialogInterface.OnClickListener onNegativeListener) {
        // Defaults showBtn to true, which the full create passes to setCancelable.
        return create(context, title, content, positiveBtn, onPositiveListenr, negativeBtn, onNegativeListener, true);
    }

    public static Dialog create(Context context, CharSequence title, CharSequence content, CharSequence positiveBtn,
        DialogInterface.OnClickListener onPositiveListenr, CharSequence negativeBtn, DialogInterface.OnClickListener onNegativeListener,
        boolean showBtn) {
        CustomDialogBuilder builder = new CustomDialogBuilder(context);
        builder.setTitle(title);
        builder.setContent(content);
        builder.setPositiveButton(positiveBtn, onPositiveListenr);
        builder.setNegativeButton(negativeBtn, onNegativeListener);
        Dialog dialog = builder.create();
        // showBtn only reaches setCancelable here; the builder never sees it.
        dialog.setCancelable(showBtn);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
