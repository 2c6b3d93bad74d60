/*
 * Wraps an Android Dialog built from a NiceDialogBuilder. The constructor reads every setting and
 * listener from the builder, creates the Dialog and sizes and animates its window by gravity. It
 * then has the content holder inflate the body with header, footer, list adapter and bottom
 * buttons, and wires the cancel, touch, key and dismiss callbacks, each of which passes this
 * NiceDialog to the builder's listener. show() picks a path by priority: 1000 and non-positive
 * priorities show the Dialog directly, while other positive values hand the PriorityBean to
 * SingletonDialogPriortyList, and the dismiss callback removes those beans again. The builder's
 * context is expected to be an Activity, since the constructor, show() and the height logic cast
 * it.
 */
package com.valravel.ebai.niceuilib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valravel.ebai.niceuilib.R;
import com.valravel.ebai.niceuilib.bq_adapter.BaseQuickAdapter;
import com.valravel.ebai.util.DeviceUtils;

import java.util.List;

public class NiceDialog {
    /**
     * Same value as ViewGroup.LayoutParams.MATCH_PARENT (-1); used for the width of top and bottom
     * windows and for the content view's layout params.
     */
    private static final int MATCH_PARENT = -1;

    private WindowManager windowManager;
    private Dialog dialog;
    private Window window;
    private ViewGroup baseContainer;
    private ViewGroup contentContainer;
    /**
     * The decor's android.R.id.content frame; it serves only as the parent when inflating
     * baseContainer, with attachToRoot false.
     */
    private ViewGroup contentView;

    /**
     * Content holder from builder.getHolder(), which is a default ListHolder when none was set; it
     * owns the inflated body, the header and footer slots and the key listener.
     */
    private final Holder holder;

    private final OnItemClickListener itemClickListener;
    private final OnDismissListener dismissListener;
    private final OnCancelListener cancelListener;
    private final OnBackPressListener backPressListener;

    private final OnOkClickListener okClickListener;
    private final OnCancelClickListener cancelClickListener;
    private final OnCustomerBottomButtonClickListeners customBottomButtonListeners;
    private final BaseQuickAdapter.OnItemClickListener adapterItemClickListener;
    private final boolean cancelable;
    /**
     * Kept after construction so getContext() and createContentView can read further settings on
     * demand.
     */
    private NiceDialogBuilder builder = null;


    /**
     * Pairs this dialog with the builder's priority; show() and the dismiss callback both branch
     * on it.
     */
    private PriorityBean priorityBean;


    /**
     * Order matters: the window must exist before applyWindowLayout, contentContainer must be
     * found inside baseContainer before setupContent inflates into it, and bindListeners attaches
     * to contentContainer, so listener binding comes after content setup.
     */
    NiceDialog(final NiceDialogBuilder builder) {
        this.builder = builder;

        LayoutInflater mInflater = LayoutInflater.from(builder.getContext());
        Activity activity = null;
        if (builder.getContext() instanceof Activity) {
            activity = (Activity) builder.getContext();
        } else {
            new RuntimeException("Context must be add to window");
        }
        windowManager = activity.getWindowManager();
        holder = builder.getHolder();

        itemClickListener = builder.getOnItemClickListener();
        dismissListener = builder.getOnDismissListener();
        cancelListener = builder.getOnCancelListener();
        backPressListener = builder.getOnBackPressListener();
        okClickListener = builder.getOnOkClickListener();
        cancelClickListener = builder.getOnCancleClickeListener();
        customBottomButtonListeners = builder.getOnCustomerBottomButtonClickListeners();
        adapterItemClickListener = builder.getOnBaseQuickAdapterItemClickListener();

        cancelable = builder.isCancelable();


        dialog = new Dialog(builder.getContext(), R.style.NiceDialogWithoutMargin);
        window = dialog.getWindow();
        contentView = (ViewGroup) dialog.getWindow().getDecorView().findViewById(android.R.id.content);
        baseContainer = (ViewGroup) mInflater.inflate(R.layout.dialog_base_container, contentView, false);
        contentContainer = (ViewGroup) baseContainer.findViewById(R.id.nice_dialog_content_container);


        // Window size, gravity and animation depend only on the builder's gravity and margins.
        applyWindowLayout(builder);

        setupContent(mInflater,
                builder.getHeaderView(), builder.isFixedHeader(),
                builder.getFooterView(), builder.isFixedFooter(),
                builder.getBottomButtonView(), builder.getBottomButtonIds(),
                builder.getAdapter(), builder.getLayoutManager(),
                builder.getContentPadding(), builder.getGravity());

        bindListeners();
        bindKeyListener();
        bindDismissListener();


        // Created last, so the bean refers to a fully built dialog before show() can hand it to
        // the priority list.
        priorityBean = new PriorityBean(this, builder.getPriority());
    }

    public Context getContext() {
        if (null != builder) {
            return builder.getContext();
        }

        return null;
    }

    /**
     * Runs on every dismissal path: cancel, outside touch, content touch, buttons and back key.
     */
    private void bindDismissListener() {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(NiceDialog.this);
                }

                // Mirrors show(): only beans that show() added to the priority list are removed,
                // so priority 5 is removed while priorities 1000 and 0 are skipped.
                if (priorityBean.getPriorty() != 1000 && priorityBean.getPriorty() > 0) {
                    SingletonDialogPriortyList.getInstance().removeDialogFromPriortyList(priorityBean);
                }
            }
        });
    }

    /**
     * CENTER sets width to display width minus left and right margins, e.g. 1080 px with resolved
     * margins 60 and 60 gives 960, and wraps height. TOP and BOTTOM use full width. Margins come
     * from getDialogMargin, which turns unset CENTER margins into the base margin.
     */
    private void applyWindowLayout(NiceDialogBuilder builder) {
        switch (builder.getGravity()) {
            case Gravity.CENTER:
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = windowManager.getDefaultDisplay().getWidth() - builder.getDialogMargin()[0] - builder.getDialogMargin()[2];
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setGravity(builder.getGravity());
                // The animation is written into the window's current attributes object before
                // setAttributes applies it.
                dialog.getWindow().getAttributes().windowAnimations = R.style.NiceDialogCenterAnim;
                window.setAttributes(params);


                break;

            case Gravity.TOP:
                WindowManager.LayoutParams topParams = window.getAttributes();
                topParams.width = MATCH_PARENT;
                topParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setGravity(builder.getGravity());
                dialog.getWindow().getAttributes().windowAnimations = R.style.NiceDialogTopAnim;
                window.setAttributes(topParams);


                break;


            case Gravity.BOTTOM:
                WindowManager.LayoutParams bottomParams = window.getAttributes();

                bottomParams.width = MATCH_PARENT;
                bottomParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setGravity(builder.getGravity());
                dialog.getWindow().getAttributes().windowAnimations = R.style.NiceDialogBottomAnim;
                window.setAttributes(bottomParams);



                break;


            // Other gravities leave the style's window size, gravity and animation unchanged.
            default:
                break;

        }


    }

    /**
     * Entry point for callers outside the package, since the builder's Context constructor is
     * package-private.
     */
    public static NiceDialogBuilder newDialog(Context context) {
        return new NiceDialogBuilder(context);
    }

    public void show() {
        // Priority 1000 is shown directly like non-positive priorities but never touches the
        // priority list.
        if (priorityBean.getPriorty() == 1000) {
            if (Build.VERSION.SDK_INT >= 17) {
                // isDestroyed is only available from API 17, so older versions check only
                // isShowing; either way a visible dialog is not shown twice.
                if (this.isShowing() || ((Activity) builder.getContext()).isDestroyed()) {

                } else {
                    dialog.show();
                }

            } else {
                if (this.isShowing()) {
                } else {
                    dialog.show();
                }
            }
        } else if (priorityBean.getPriorty() > 0) {
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                if (!activity.isFinishing()) {
                    try {
                        SingletonDialogPriortyList.getInstance().addDialogToPriortyList(priorityBean);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= 17) {
                if (this.isShowing() || ((Activity) builder.getContext()).isDestroyed()) {

                    // When showing is skipped, a stale entry for this bean is also removed from
                    // the priority list.
                    if (SingletonDialogPriortyList.getInstance().getPriortyList().contains(priorityBean)) {
                        SingletonDialogPriortyList.getInstance().getPriortyList().remove(priorityBean);
                    }
                } else {
                    dialog.show();
                }

            } else {
                if (this.isShowing()) {
                } else {
                    dialog.show();
                }
            }
        }


    }


    public Dialog getmDialog() {
        return dialog;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public boolean isCancelable() {
        return cancelable;
    }

    /**
     * Guarded by isShowing, so repeated calls, such as the cancel callback dismissing an already
     * cancelled dialog, do nothing.
     */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    /**
     * Searches only inside contentContainer, not the whole dialog window.
     */
    public View findViewById(int viewId) {
        return contentContainer.findViewById(viewId);
    }

    public View getHeaderView() {
        return holder.getHeader();
    }

    public View getFooterView() {
        return holder.getFooter();
    }

    public View getContentView() {
        return holder.getInflatedView();
    }

    /**
     * Height is the display height minus the status bar; a contentHeight of 0 becomes two fifths,
     * e.g. (1920 - 60) * 2 / 5 = 744. The inflated view must be a ViewGroup with existing layout
     * params and contain nice_dialog_list. It is sized to full width and that height, and
     * ExpandTouchListener receives both heights.
     */
    private void adjustContentHeight(Activity mContext, int contentHeight, int expandVariableResId) {
        int screenHeight = mContext.getWindowManager().getDefaultDisplay().getHeight() - DeviceUtils.getStatusBarHeight();
        if (contentHeight == 0) {
            contentHeight = screenHeight * 2 / 5;
        }

        View view = holder.getInflatedView();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.nice_dialog_list);
        ViewGroup group = (ViewGroup) view;
        ViewGroup.LayoutParams params = group.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = contentHeight;
        group.setLayoutParams(params);

        ExpandTouchListener listener = ExpandTouchListener.newListener(mContext, recyclerView, view, expandVariableResId, screenHeight, contentHeight);
        view.setOnTouchListener(listener);
    }


    /**
     * The body from createContentView is forced to match_parent and set as the Dialog's content;
     * only CENTER dialogs get the rounded white background.
     */
    private void setupContent(LayoutInflater inflater,
                              View header, boolean isFixedHeader,
                              View footer, boolean isFixedFooter,
                              View bottomButtonVidw, List<Integer> ids,
                              BaseQuickAdapter adapter, RecyclerView.LayoutManager manager,
                              int[] contentPadding, int gravity) {
        View view = createContentView(inflater,
                header, isFixedHeader,
                footer, isFixedFooter,
                bottomButtonVidw, ids,
                adapter, manager);

        view.setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        if (gravity == Gravity.CENTER) {
            view.setBackgroundResource(R.drawable.common_white_5_arc);

        }

        dialog.setContentView(view);
    }

    private void bindListeners() {
        // Applies cancelable to both the back key and touches outside the window at the Dialog
        // level.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        // A Dialog cancel also dismisses it, so the later dismiss() call hits the isShowing guard
        // and does nothing.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onCancel(NiceDialog.this);
                }
                NiceDialog.this.dismiss();
            }
        });
        contentContainer.setOnTouchListener(contentTouchListener);
    }


    /**
     * Any ACTION_DOWN on contentContainer notifies the cancel listener and dismisses, without
     * checking cancelable; returning false leaves the event unconsumed.
     */
    private final View.OnTouchListener contentTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (cancelListener != null) {
                    cancelListener.onCancel(NiceDialog.this);
                }

                NiceDialog.this.dismiss();

            }
            return false;
        }
    };


    /**
     * The holder inflates the body into contentContainer and gets the builder's padding. The
     * adapter is applied only when the holder is a HolderAdapter, and a layout manager is then
     * required. Adapter item clicks go straight to adapterItemClickListener, while holder item
     * clicks are wrapped so itemClickListener also receives this dialog.
     */
    private View createContentView(LayoutInflater inflater,
                                   View header, boolean isFixedHeader,
                                   View footer, boolean isFixedFooter,
                                   View bottomButtonVidw, List<Integer> ids,
                                   BaseQuickAdapter adapter, RecyclerView.LayoutManager manager) {
        View view = holder.getView(inflater, contentContainer);

        // getContentPadding fills default padding into the builder's array on its first call when
        // none was set.
        holder.getCombinationContainer().setPadding(
                builder.getContentPadding()[0], builder.getContentPadding()[1],
                builder.getContentPadding()[2], builder.getContentPadding()[3]);

        if (adapter != null && holder instanceof HolderAdapter) {
            HolderAdapter adapterHolder = (HolderAdapter) holder;
            adapterHolder.setAdapter(adapter);
            if (manager == null) {
                throw new RuntimeException("layoutManager == null");
            }
            adapterHolder.setLayoutManager(manager);
            adapter.setOnItemClickListener(adapterItemClickListener);

            adapterHolder.setOnItemClickListener(new OnHolderListener() {
                @Override
                public void onItemClick(Object item, View view, int pos) {
                    if (itemClickListener == null) {
                        return;
                    }
                    itemClickListener.onItemClick(NiceDialog.this, item, view, pos);
                }
            });
        }
        if (header != null) {
            holder.addHeader(header, isFixedHeader);
        }
        if (footer != null) {
            holder.addFooter(footer, isFixedFooter);
        }

        if (bottomButtonVidw != null) {
            setupBottomButtons(bottomButtonVidw, ids);
        }
        return view;
    }

    /**
     * With an empty id list, the common bar's cancel button dismisses before notifying, and the ok
     * button never dismisses, leaving that to its listener. With ids, the custom listener is
     * called once during construction with the ids rather than on each click, so the caller binds
     * the clicks itself.
     */
    private void setupBottomButtons(final View container, List<Integer> ids) {
        // The builder's id list defaults to empty, so the common path is taken unless
        // setBottomButtonIds supplied ids.
        if (ids == null || ids.size() == 0) {
            final TextView cancelButton = (TextView) container.findViewById(R.id.cancel_button);
            TextView okButton = (TextView) container.findViewById(R.id.ok_button);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NiceDialog.this.dismiss();
                    if (cancelClickListener != null) {
                        cancelClickListener.onCancelClick(NiceDialog.this, cancelButton);
                    }
                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (okClickListener != null) {
                        okClickListener.onOkClick(NiceDialog.this, cancelButton);
                    }
                }
            });
            holder.setBottomButtonContainer(container);

        } else {
            holder.setBottomButtonContainer(container);
            if (customBottomButtonListeners != null) {
                customBottomButtonListeners.onCustomerBottomButtonClick(NiceDialog.this, ids);

            }
        }


    }


    /**
     * Reacts only to ACTION_UP of the back key, so each press is handled once. The back listener
     * is always notified, and cancel plus dismiss happen only when cancelable; returning true
     * consumes back even when the dialog stays open.
     */
    private void bindKeyListener() {
        holder.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (backPressListener != null) {
                        backPressListener.onBackPressed(NiceDialog.this);
                    }
                    if (NiceDialog.this.cancelable) {
                        onBackPressed(NiceDialog.this);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The parameter is not read; the method acts on this dialog.
     */
    public void onBackPressed(NiceDialog dialog) {
        if (cancelListener != null) {
            cancelListener.onCancel(this);
        }
        dismiss();
    }

}
