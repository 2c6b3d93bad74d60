/*
 * Shows an incoming message as a top-anchored, non-focusable popup that closes itself after a
 * number of ticks of a shared countdown timer, or on an upward fling. show first closes any
 * earlier popup, inflates the layout chosen by the subclass and builds a NiceDialog. It then lets
 * dialogInit configure the window and content, shows the popup, and registers a tick listener that
 * closeDialog later unregisters. Subclasses must set dialogLayout before show and may override
 * dialogInit to fill in the content; that hook runs before the popup appears, with msgModel
 * already set.
 */
package me.ele.saas.retail.msgcenter.dialog;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.valravel.ebai.baselib.R;
import com.valravel.ebai.niceuilib.dialog.NiceDialog;
import com.valravel.ebai.niceuilib.dialog.OnDismissListener;
import com.valravel.ebai.niceuilib.dialog.ViewHolder;

import me.ele.saas.retail.model.AgooMsgModel;
import me.ele.saas.retail.utils.MyCountDownTimer;

public class BaseMsgDialog {
    public static String TAG = BaseMsgDialog.class.getSimpleName() + "_ymq_";

    /**
     * Layout resource that show inflates; a subclass constructor has to set it before show is
     * called.
     */
    public int dialogLayout;
    public AgooMsgModel msgModel;
    private NiceDialog dialog;
    private Context context;

    /**
     * currSecond counts timer ticks since the current show, and showSeconds is the tick count at
     * which the popup closes. showSeconds is never reset, so a showTime from one message also
     * applies to later messages that have none.
     */
    int currSecond = 0;
    int showSeconds = 5;

    GestureDetector mDetector;
    MyCountDownTimer.OnCountDownListener countDownListener;



    public void show(Context context, AgooMsgModel model){
        // Closing first keeps at most one popup per instance and removes the old tick listener
        // from the timer.
        closeDialog();
        this.context = context;
        this.msgModel = model;

        View contentView = View.inflate(context, dialogLayout, null);

        // A null model returns here after the previous popup has already been closed, so nothing
        // is shown.
        if(model == null){
            return;
        }

        ViewHolder holder = new ViewHolder(contentView);
        dialog = NiceDialog.newDialog(this.context)
                .setContentHolder(holder)
                .setCancelable(true)
                .setContentBackgroundResource(R.color.transparent)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(NiceDialog dialog) {
                    }
                })
                .setPadding(0,0,0,0)
                .setGravity(Gravity.TOP)
                .create();

        // Runs before show so the window flags and the subclass's content are in place when the
        // popup appears.
        dialogInit(contentView);

        dialog.show();

        // Example: a showTime of 8 closes the popup on the 8th tick; a showTime of 0 closes it on
        // the first tick, because 1 >= 0.
        if(msgModel.exts != null && msgModel.exts.showTime != null)
            showSeconds = msgModel.exts.showTime.intValue();

        currSecond = 0;

        // The listener is created once per instance and reused, so removeListener in closeDialog
        // removes the same object that was added.
        if(countDownListener == null) {
            countDownListener = new MyCountDownTimer.OnCountDownListener() {
                @Override
                public void onCountDown() {
                    currSecond ++;
                    if(currSecond >= showSeconds)
                        closeDialog();
                }
            };
        }
        // 关闭弹框的时候在 closeDialog 里移除
        MyCountDownTimer.getInstance().addListener(countDownListener);

        mDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            // The threshold is 50 pixels of upward travel between the down and up events; for
            // example, down at y=300 and up at y=240 gives 60, which closes the popup.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // swipe up closes the dialog
                if(e1.getY()-e2.getY()>50){
                    closeDialog();
                }
                return true;
            }
        });

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes touches that no child view takes, so the detector
                // receives the whole gesture it needs to recognise a fling.
                mDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    public void dialogInit(View contentView){
        Window window = dialog.getmDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Assigning the flags outright leaves FLAG_NOT_FOCUSABLE as the only flag, so focus and
        // key input stay with the window underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        window.setAttributes(params);
        //设置dim背景为透明
        window.setDimAmount(0);

        dialog.getmDialog().setCanceledOnTouchOutside(false);

        // Posted so the layout params are applied after the content view is attached, making it
        // span the full width at its own height.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                contentView.setLayoutParams(layoutparams);
            }
        });
    }

    public void closeDialog(){
        if(dialog == null) {
            return;
        }
        // Dismiss errors are swallowed and the reference is cleared regardless, so later closes
        // and shows start from a null dialog; its countdown listener leaves the timer with it.
        try {
            if(dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        } finally {
            dialog = null;
            MyCountDownTimer.getInstance().removeListener(countDownListener);
        }

    }

    /**
     * Reports false once closeDialog has cleared the dialog reference, even while a dismissal is
     * still in progress.
     */
    public boolean isShowing(){
        if (dialog != null) {
            return dialog.isShowing();
        }
        return  false;
    }


    public enum DialogState{
        IM, REACH
    }
}
