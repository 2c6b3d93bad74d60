/*
 * Wraps ViewDialogPhotoSave in a full-screen transparent Dialog and passes its save and cancel
 * taps on to the listener given to register. The dialog and its content view are built once in the
 * constructor, and show and dismiss only change whether they are visible.
 */
package com.valravel.ebai.niceuilib.photo.take_photo;

import android.app.Dialog;
import android.content.Context;

import com.valravel.ebai.niceuilib.R;

public class SaveDialog {

    private Context context;
    private Dialog dialog;
    private ViewDialogPhotoSave photoSaveView;
    private OnClickItemListener listener;

    public SaveDialog(Context context) {
        this.context = context;
        setupDialog();
    }

    /**
     * The inner callbacks call listener without a null check, so register must be called before
     * the user can tap either button.
     */
    private void setupDialog() {
        photoSaveView = new ViewDialogPhotoSave(context);
        photoSaveView.register(new ViewDialogPhotoSave.OnClickItemListener() {
            @Override
            public void onSave() {
                listener.onSave();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });

        dialog = new Dialog(context, R.style.TransparentDialog);
        dialog.setContentView(photoSaveView);
        // The value -1 is MATCH_PARENT, so the window fills the screen and the view's bottom
        // gravity puts the buttons at the foot of the screen.
        dialog.getWindow().setLayout(-1, -1);
        dialog.setCanceledOnTouchOutside(true);
    }

    public void show() {

        // The isShowing check stops a second show call from running when the dialog is already up.
        if (!dialog.isShowing()) {
            try {
                // Any exception from show is printed and dropped, so a failed show does not reach
                // the caller.
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dismiss() {

        // The dismiss call is skipped when the dialog is already hidden, and any exception it
        // throws is printed and dropped.
        if (dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Gives callers the underlying Dialog so they can change settings this class does not expose.
     */
    public Dialog getmDialog() {
        return dialog;
    }

    public void register(OnClickItemListener listener) {
        this.listener = listener;
    }

    public interface OnClickItemListener {
        void onSave();
        void onCancel();
    }
}
