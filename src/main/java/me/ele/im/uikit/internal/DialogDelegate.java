package me.ele.im.uikit.internal;

/** Told when a dialog of the chat window shows or goes away. */
public interface DialogDelegate {
    void onDialogShow();

    void onDialogDismiss();
}
