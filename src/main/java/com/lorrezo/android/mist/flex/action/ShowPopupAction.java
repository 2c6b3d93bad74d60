/*
 * Shows a template-driven popup dialog for the "showPopup" action and reports when it is dismissed
 * through the action callback. invoke reads the template name, data and flags from a
 * TemplateObject, resolves the sub-template from the current item's model, and opens a
 * MistPopupDialog whose content starts as an empty stub view. Once the dialog is showing, a pool
 * thread builds the node tree, waits until onShow has recorded the stub's measured size, lays out
 * in density-independent units and posts a RenderViewRunnable to the UI thread to swap in the
 * rendered view. On dismissal the item is cleared and the stored result goes to callback.success.
 */
package com.lorrezo.android.mist.flex.action;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.ConditionVariable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lorrezo.android.mist.api.TemplateModel;
import com.lorrezo.android.mist.flex.MistContext;
import com.lorrezo.android.mist.flex.MistItem;
import com.lorrezo.android.mist.flex.event.NodeEvent;
import com.lorrezo.android.mist.flex.template.TemplateObject;
import com.lorrezo.android.mist.util.KbdLog;
import com.lorrezo.android.mist.util.ThreadPoolUtil;

import java.util.Map;

public class ShowPopupAction extends CallbackableNodeAction {
    @Override
    public void invoke(NodeEvent event, String action, Object template, NodeActionCallback callback) {
        MistContext mistContext = event.context;
        // Input that is not a TemplateObject is ignored, and the callback is never called.
        if (template instanceof TemplateObject) {
            TemplateObject to = (TemplateObject) template;
            // The cast expects the "template" value to be a String, and a value of any other type
            // throws ClassCastException.
            String templateName = (String) to.getValueAt("template");

            @SuppressWarnings("unchecked") Map<String, Object> data = (Map<String, Object>) to.getValueAt("data");

            // Only Boolean.TRUE counts, so a missing value or a string "true" leaves the flag
            // false.
            boolean isFullscreen = Boolean.TRUE.equals(to.getValueAt("fullscreen"));

            // Both key spellings are accepted: "fullscreen" is checked first, and "fullScreen" is
            // read only when it did not give true.
            if (!isFullscreen) {
                isFullscreen = Boolean.TRUE.equals(to.getValueAt("fullScreen"));
            }

            boolean isImmersive = Boolean.TRUE.equals(to.getValueAt("immersive"));

            TemplateModel subTemplate = mistContext.getMistItem().getTemplateModel().getSubTemplate(templateName);

            MistPopupDialog popup = new MistPopupDialog(mistContext, isFullscreen, subTemplate, data, callback, event);
            popup.setImmersiveMode(isImmersive);
            // The popup can't be closed by back or an outside touch, so it ends only through an
            // explicit dismiss.
            popup.setCanceledOnTouchOutside(false);
            popup.setCancelable(false);
            popup.show();
        }
    }

    @Override
    public String name() {
        return "showPopup";
    }

    /**
     * Each instance serves one popup: it shows a stub, renders the template off the UI thread
     * after onShow, and sends the dismissal result to the callback.
     */
    class MistPopupDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener,MistDialogInterface {
        MistContext mMistContext;

        boolean mFullscreenMode;
        boolean mImmersiveMode;

        TemplateModel mTemplateModel;
        Object mData;

        NodeActionCallback mCallback;
        NodeEvent mEventSrc;

        MistItem mMistItem;

        View stub;

        /**
         * Stays null unless dismiss(Object) gets a non-null value, and it is what callback.success
         * receives on dismissal.
         */
        Object result = null;

        /**
         * Set by onShow on the UI thread and read by the worker thread, so that the worker can
         * skip blocking when onShow came first.
         */
        private volatile boolean readyToRender = false;
        private ConditionVariable renderLatch = new ConditionVariable();
        /**
         * The stub's measured size in pixels, written in onShow before the latch opens, which
         * makes it visible to the worker after block returns.
         */
        private volatile int viewWidth;
        private volatile int viewHeight;

        public MistPopupDialog(MistContext mistContext, boolean fullscreen, TemplateModel templateModel, Object data, NodeActionCallback callback, NodeEvent eventSrc) {
            // The translucent, no-title theme lets the stub's MATCH_PARENT size reflect the usable
            // window area that onShow measures.
            super(mistContext.context, android.R.style.Theme_Translucent_NoTitleBar);
            mMistContext = mistContext;
            mTemplateModel = templateModel;
            mData = data;
            mCallback = callback;
            mFullscreenMode = fullscreen;
            mEventSrc = eventSrc;

            // 5.0以上全屏显示时，内容需要延伸到状态栏下
            if (fullscreen && Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                View decorView = window.getDecorView();
                decorView.setBackgroundColor(Color.TRANSPARENT);
                // The existing visibility flags are kept, and only the layout flags are added, so
                // content can extend under the status bar.
                int uiOptions = decorView.getSystemUiVisibility();
                uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(uiOptions);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }

            // The dialog listens to its own show and dismiss events, which drive the render start
            // and the final callback.
            setOnDismissListener(this);
            setOnShowListener(this);

            // 设置个空的 contentView
            stub = new LinearLayout(getContext());
            // The empty stub fills the window so that its measured size in onShow gives the
            // viewport for layout.
            this.setContentView(stub, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        public void setImmersiveMode(boolean mode) {
            mImmersiveMode = mode;
        }

        @Override
        public void show() {
            // In immersive mode the window is made non-focusable while super.show() runs, and the
            // flag is cleared at the end of this method.
            if (mImmersiveMode) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }

            KbdLog.d("popup.show invoked.");

            showDialog();
            // Not shown (no live Activity): onShow never comes, so no worker is started to wait
            // for it, and the callback gets the error.
            if (!isShowing()) {
                if (mCallback != null && mEventSrc != null) {
                    mCallback.error(mEventSrc, "popup not shown");
                }
                return;
            }

            // Node building and layout run on a pool thread, and only the final view creation goes
            // back to the UI thread.
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    mMistItem = new MistItem(getContext(), mMistContext.env, mTemplateModel, mData);

                    mMistItem.setDialogInterface(MistPopupDialog.this);

                    // 先构建节点树，暂不计算布局
                    mMistItem.buildDisplayNodeWithoutLayout();

                    KbdLog.d("popup.onShow wait readyToRender=" + readyToRender);

                    // 等待onShow之后，viewport size才能稳定
                    if (!readyToRender) {
                        // The flag avoids blocking when onShow already ran; ConditionVariable
                        // stays open, so an earlier open is not lost either.
                        renderLatch.block();
                    }
                    MistContext context = mMistItem.getMistContext();
                    // Density converts pixels to layout units: with a 1080 x 2160 stub and a
                    // density of 3.0, layout gets 360 x 720.
                    final float scale = context.getDisplayInfo().getDensity();
                    KbdLog.d("popup.onShow size=" + viewWidth + ", " + viewHeight + " density=" + scale);

                    // 转换为mist值
                    float flexWidth = viewWidth / scale;
                    float flexHeight = viewHeight / scale;
                    KbdLog.d("popup.onShow mist.size=" + flexWidth + ", " + flexHeight);

                    // 设置为真实的viewport值
                    mMistItem.setViewPortSize(flexWidth, flexHeight);

                    // Layout is computed only now, after the real viewport is known, because the
                    // tree was built without it.
                    mMistItem.calculateNodeLayout(flexWidth, flexHeight);

                    // Token 0 is passed through to renderConvertView unchanged.
                    context.runOnUiThread(new RenderViewRunnable(MistPopupDialog.this, mMistItem, 0));
                }
            });

            // decorView设置为全屏、透明
            if (mImmersiveMode) {
                // The decor view changes below apply only from API 21, but the focus flag is
                // cleared on any level.
                if (Build.VERSION.SDK_INT >= 21) {
                    Window window = getWindow();
                    window.setStatusBarColor(Color.TRANSPARENT);
                    final View decorView = window.getDecorView();
                    decorView.setBackgroundColor(Color.TRANSPARENT);
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

                    // Whenever the system changes UI visibility, the full immersive flag set is
                    // applied again so that the bars stay hidden; the status bar is hidden too
                    // only in fullscreen mode.
                    decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            int uiOptions = (mFullscreenMode ? View.SYSTEM_UI_FLAG_FULLSCREEN : 0);
                            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

                            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                            uiOptions |= 4096;
                            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                            decorView.setSystemUiVisibility(uiOptions);
                        }
                    });
                }

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }

        /**
         * Unwraps the context until an Activity is found, because a dialog window needs one; when
         * none is found or it is finishing, the dialog is not shown, and show() then sees
         * isShowing() as false.
         */
        public void showDialog() {
            Context context = getContext();
            int count = 5;
            // The post-decrement lets the loop run while count goes from 5 down to 0, so it
            // unwraps at most six layers before giving up.
            while (!(context instanceof Activity) && context instanceof ContextWrapper && count-- >= 0) {
                context = ((ContextWrapper) context).getBaseContext();
            }

            if (context instanceof Activity) {
                // A finishing Activity is skipped silently, unlike the non-Activity case, which
                // logs an error.
                if (((Activity) context).isFinishing()) {
                    return;
                }
                super.show();
            } else {
                KbdLog.e("context is not Activity for Popup");
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // mMistItem is null when dismissal comes before the worker thread has created it.
            if (mMistItem != null) {
                mMistItem.clear();
            }

            if(mCallback != null && mEventSrc != null){
                // Success reports a new "on-dismiss" event built from the original source event,
                // not the source event itself.
                NodeEvent event = NodeEvent.builder(mMistContext).create("on-dismiss", mEventSrc);
                mCallback.success(event,result);
            }
        }

        @Override
        public void onShow(DialogInterface dialog) {
            KbdLog.e("stub container onShow size=("+ stub.getMeasuredWidth() +", "+ stub.getMeasuredHeight() +").");
            // Measured after the window is attached, so the stub's size equals the space the popup
            // content can use.
            viewWidth = stub.getMeasuredWidth();
            viewHeight = stub.getMeasuredHeight();

            readyToRender = true;
            // Opening after the size fields are written makes sure the worker reads the final size
            // once block returns.
            renderLatch.open();

            KbdLog.d("popup.onShow readyToRender=" + readyToRender);
        }

        @Override
        public void dismiss(Object ret) {
            // A null return value keeps any result set earlier, and plain dismiss() leaves result
            // null.
            if(ret != null){
                result = ret;
            }
            dismiss();
        }
    }

    class RenderViewRunnable implements Runnable {
        MistPopupDialog dialog;
        MistItem mistItem;
        long token;

        RenderViewRunnable(MistPopupDialog dialog, MistItem mistItem, long token) {
            this.dialog = dialog;
            this.mistItem = mistItem;
            this.token = token;
        }

        @Override
        public void run() {
            // Runs on the UI thread, and when renderConvertView returns null the stub stays as the
            // content.
            View renderView = mistItem.renderConvertView(dialog.getContext(), token);
            KbdLog.d("popup.render view="+ renderView);
            if (null != renderView) {
                KbdLog.d("popup.render view.layoutParams="+ renderView.getLayoutParams());
                // The rendered view's layout parameters are copied into a new
                // ViewGroup.LayoutParams before the stub is replaced.
                dialog.setContentView(renderView, new ViewGroup.LayoutParams(renderView.getLayoutParams()));
                if (null != dialog.getWindow()) {
                    dialog.getWindow().getDecorView().requestLayout();
                }else{
                    KbdLog.d("popup.render dialog.getWindow() is null!");
                }
            }
        }
    }

    /**
     * Lets template code close the popup and pass a value, which becomes the result given to
     * callback.success.
     */
    public interface MistDialogInterface extends DialogInterface {
        void dismiss(Object ret);
    }
}
