/*
 * Collects dialog settings through chained setters, and NiceDialog's constructor reads them back
 * through the getters, so the order of setter calls does not matter. Several getters compute or
 * change state on demand: getBottomButtonView inflates the bottom bar, getDialogMargin and
 * getContentPadding write defaults into their arrays, and getHolder creates a default ListHolder.
 * Bottom buttons have two modes: ok and cancel setters select the common bar, while
 * setCustomerBottomButtonClickListeners selects a custom bar, and combining the modes makes
 * getBottomButtonView throw. create() or create2() comes last, setting the holder background and
 * constructing the dialog.
 */
package com.valravel.ebai.niceuilib.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valravel.ebai.niceuilib.R;
import com.valravel.ebai.niceuilib.bq_adapter.BaseQuickAdapter;
import com.valravel.ebai.niceuilib.util.Utils;
import com.valravel.ebai.util.DeviceUtils;
import com.valravel.ebai.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NiceDialogBuilder {

    private View footerView;

    private View headerView;
    private View customBottomButtonView;

    private OnItemClickListener itemClickListener;

    private OnDismissListener dismissListener;
    private OnCancelListener cancelListener;
    private OnOkClickListener okClickListener;
    private OnCancelClickListener cancelClickListener;

    private OnCustomerBottomButtonClickListeners customBottomButtonListeners;

    private OnBackPressListener backPressListener;

    private BaseQuickAdapter.OnItemClickListener adapterItemClickListener;

    private Holder holder;
    private BaseQuickAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Left, top, right, bottom; -1 means unset and is resolved by getDialogMargin according to
     * gravity.
     */
    private final int[] margin = new int[4];
    /**
     * Same order as margin; all zeros without paddingSet means getContentPadding substitutes
     * defaults.
     */
    private final int[] padding = new int[4];

    /**
     * Gravity is kept in step with setGravity, and height is replaced by getContentParams when
     * expanded.
     */
    private final FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

    private Context context;


    /**
     * 0 takes the direct-show path in NiceDialog.show; see setPriority.
     */
    private int priority = 0;
    private int gravity = Gravity.BOTTOM;

    /**
     * Never null, since it is initialised here and setBottomButtonIds only clears and refills it;
     * empty selects the common bottom bar.
     */
    private List<Integer> bottomButtonIds = new ArrayList<>();

    private boolean cancelable = true;

    private boolean showCancelButton;
    private boolean showOkButton;

    private int contentBackgroundResource = android.R.color.white;

    private boolean expanded;


    /**
     * 0 means getDefaultContentHeight computes and stores two fifths of the usable screen height.
     */
    private int expandedHeight;
    /**
     * -1 marks no layout resource; the id is passed to Utils.getView together with the matching
     * view field.
     */
    private int headerResId = -1;
    private boolean fixedHeader = false;
    private int footerResId = -1;
    private boolean fixedFooter = false;
    /**
     * Used only in custom mode, as the resource passed to Utils.getView with
     * customBottomButtonView.
     */
    private int commonBottomButtonResId = -1;
    /**
     * Set by every ok, cancel and custom bottom-button setter; without it getBottomButtonView
     * returns null.
     */
    private boolean hasBottomButtons = false;
    private boolean paddingSet;
    private boolean customBottomButton = false;
    private int cancelButtonColorResId = R.color.gray_667080;
    private int okButtonColorResId = R.color.gray_667080;
    private boolean okButtonBold = false;
    private String okButtonText = "";
    private String cancelButtonText = "";


    private NiceDialogBuilder() {
    }

    /**
     * Package-private; callers use NiceDialog.newDialog. Margins start as -1 so unset sides can be
     * told apart from an explicit 0.
     */
    NiceDialogBuilder(Context context) {
        this.context = context;
        Arrays.fill(margin, -1);
    }

    public NiceDialogBuilder setAdapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public NiceDialogBuilder setLayoutManager(RecyclerView.LayoutManager manager) {
        this.layoutManager = manager;
        return this;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return this.layoutManager;
    }


    public NiceDialogBuilder setFooter(int footerResId) {
        return setFooter(footerResId, false);
    }

    public NiceDialogBuilder setFooter(int footerResId, boolean isFixed) {
        this.footerResId = footerResId;
        this.fixedFooter = isFixed;
        return this;
    }

    public NiceDialogBuilder setFooter(View footerView) {
        return setFooter(footerView, false);
    }

    public NiceDialogBuilder setFooter(View footerView, boolean isFixed) {
        this.footerView = footerView;
        this.fixedFooter = isFixed;
        return this;
    }

    public NiceDialogBuilder setHeader(int headerResId) {
        return setHeader(headerResId, false);
    }

    public NiceDialogBuilder setHeader(int headerResId, boolean isFixed) {
        this.headerResId = headerResId;
        this.fixedHeader = isFixed;
        return this;
    }

    public NiceDialogBuilder setCommonBottomButton(int btResId) {
        this.commonBottomButtonResId = btResId;
        return this;
    }

    public NiceDialogBuilder showCommonBottomButton(boolean showOk, boolean showCancel) {
        this.showCancelButton = showCancel;
        this.showOkButton = showOk;
        return this;
    }


    /**
     * Replaces the previous ids instead of appending; a null argument makes addAll throw
     * NullPointerException.
     */
    public NiceDialogBuilder setBottomButtonIds(List<Integer> ids) {
        if (bottomButtonIds != null) {
            bottomButtonIds.clear();
        }
        bottomButtonIds.addAll(ids);
        return this;
    }


    public List<Integer> getBottomButtonIds() {
        return bottomButtonIds;
    }

    /**
     * Called once per NiceDialog construction, so each dialog inflates a fresh bar. Custom mode
     * requires the container view and a non-empty id list and throws if ok or cancel is shown.
     * Common mode inflates dialog_bottom_button_container and shows only the requested buttons
     * with their text and colour. Returns null when no bottom buttons are configured.
     */
    public View getBottomButtonView() {
        if (customBottomButton) {
            if (showOkButton || showCancelButton) {
                throw new RuntimeException("please check your code customerButtomButton can't  coexist with showbottomCancel or showbottomOk ");
            } else {
                //自定义底部按钮栏
                if (hasBottomButtons) {
                    if (customBottomButtonView == null) {
                        throw new RuntimeException("bottomCustomButtonView can't null  ");
                    } else if (bottomButtonIds == null || bottomButtonIds.size() == 0) {
                        throw new RuntimeException("bottomCustomButtonView'children's ids can't be null");
                    } else {
                        return Utils.getView(context, commonBottomButtonResId, customBottomButtonView);

                    }
                }
            }
        } else {
            if (hasBottomButtons) {
                if (showOkButton || showCancelButton) {
                    //通用底部按钮栏


                    View btContainer = Utils.getView(context, R.layout.dialog_bottom_button_container, null);
                    View outmostContainer = btContainer.findViewById(R.id.nice_dialog_outmost_container);

                    TextView okButton = (TextView) btContainer.findViewById(R.id.ok_button);
                    TextView cancelButton = (TextView) btContainer.findViewById(R.id.cancel_button);

                    if (showCancelButton == true) {
                        cancelButton.setText(cancelButtonText);
                        cancelButton.setTextColor(context.getResources().getColor(cancelButtonColorResId));
                        cancelButton.setVisibility(View.VISIBLE);
                    } else {
                        cancelButton.setVisibility(View.GONE);

                    }

                    if (showOkButton == true) {
                        okButton.getPaint().setFakeBoldText(okButtonBold);
                        okButton.setText(okButtonText);
                        okButton.setTextColor(context.getResources().getColor(okButtonColorResId));
                        okButton.setVisibility(View.VISIBLE);
                    } else {
                        okButton.setVisibility(View.GONE);
                    }

                    // CENTER dialogs get rounded corners: the outer container always, and separate
                    // left and right arcs only when both buttons show.
                    if (gravity == Gravity.CENTER) {
                        if (showOkButton == true && showCancelButton == true) {
                            cancelButton.setBackground(context.getResources().getDrawable(R.drawable.dialog_bottom_button_left_arc));
                            okButton.setBackground(context.getResources().getDrawable(R.drawable.dialog_bottom_button_right_arc));
                        }
                        outmostContainer.setBackground(context.getResources().getDrawable(R.drawable.dialog_bottom_button_arc));
                    }

                    return btContainer;
                }
            }
        }
        return null;
    }

    public NiceDialogBuilder setHeader(View headerView) {
        return setHeader(headerView, false);
    }

    public NiceDialogBuilder setHeader(View headerView, boolean isFixed) {
        this.headerView = headerView;
        this.fixedHeader = isFixed;
        return this;
    }


    /**
     * Stores the view only; without setCustomerBottomButtonClickListeners the common branch runs
     * and, with no ok or cancel button, returns null.
     */
    public NiceDialogBuilder setCustomBottomButtonContainer(View btContainerView) {
        this.hasBottomButtons = true;
        this.customBottomButtonView = btContainerView;

        return this;
    }

    /**
     * In NiceDialog.show, 0 or negative shows directly, 1000 shows directly without the priority
     * list, and other positive values go through SingletonDialogPriortyList.
     */
    public NiceDialogBuilder setPriority(int priorty) {
        this.priority = priorty;
        return this;
    }

    public NiceDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public NiceDialogBuilder setContentHolder(Holder holder) {
        this.holder = holder;
        return this;
    }

    @Deprecated
    // NOTE: please don't use it, use setContentBackgroundResource
    public NiceDialogBuilder setBackgroundColorResId(int backgroundResId) {
        return setContentBackgroundResource(backgroundResId);
    }


    public NiceDialogBuilder setContentBackgroundResource(int backgroundResId) {
        this.contentBackgroundResource = backgroundResId;
        return this;
    }

    public int getGravity() {
        return this.gravity;
    }


    /**
     * Also affects margin resolution, the window animation and bottom-bar rounding, all read when
     * the dialog is created.
     */
    public NiceDialogBuilder setGravity(int gravity) {
        this.gravity = gravity;
        contentParams.gravity = gravity;
        return this;
    }

    /**
     * Passing -1 for a side keeps that side's gravity-dependent default.
     */
    public NiceDialogBuilder setMargin(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        margin[0] = leftMargin;
        margin[1] = topMargin;
        margin[2] = rightMargin;
        margin[3] = bottomMargin;

        return this;
    }

    /**
     * paddingSet lets an explicit all-zero padding stand; without it, all zeros are replaced by
     * defaults.
     */
    public NiceDialogBuilder setPadding(int left, int top, int right, int bottom) {
        paddingSet = true;
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;

        return this;
    }

    public NiceDialogBuilder setOnItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
        return this;
    }

    public NiceDialogBuilder setBaseQuickAdapterOnItemClickListener(BaseQuickAdapter.OnItemClickListener l) {
        this.adapterItemClickListener = l;
        return this;
    }


    public NiceDialogBuilder setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public NiceDialogBuilder setOnCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public NiceDialogBuilder setOnBackPressListener(OnBackPressListener backPressListener) {
        this.backPressListener = backPressListener;
        return this;
    }

    /**
     * Passes null text, so the ok button label is set to null; the colour overload passes the
     * current okButtonColorResId, so an earlier colour is kept.
     */
    public NiceDialogBuilder setOnOkClickListener(OnOkClickListener okClickListener) {
        setOnOkClickListener(null, okClickListener);

        return this;
    }

    public NiceDialogBuilder setOnOkClickListener(String btText, OnOkClickListener okClickListener) {
        setOnOkClickListener(btText, okButtonColorResId, okClickListener);

        return this;
    }


    public NiceDialogBuilder setOnOkClickListener(String btText, int btColor, OnOkClickListener okClickListener) {
        return setOnOkClickListener(btText, btColor, false, okClickListener);
    }


    /**
     * All ok-button overloads end here; it turns on the common ok button and stores its text,
     * colour resource and fake-bold flag.
     */
    public NiceDialogBuilder setOnOkClickListener(String btText, int btColor, boolean btFakeBold, OnOkClickListener okClickListener) {
        this.okButtonText = btText;
        this.okButtonColorResId = btColor;
        this.okButtonBold = btFakeBold;

        this.hasBottomButtons = true;
        this.showOkButton = true;
        this.okClickListener = okClickListener;
        return this;
    }


    /**
     * Passes null text, and the current cancelButtonColorResId, like the ok-button overloads.
     */
    public NiceDialogBuilder setOnCancelClickListener(OnCancelClickListener cancelClickListener) {
        setOnCancelClickListener(null, cancelClickListener);

        return this;
    }


    public NiceDialogBuilder setOnCancelClickListener(String btText, OnCancelClickListener cancelClickListener) {
        setOnCancelClickListener(btText, cancelButtonColorResId, cancelClickListener);

        return this;
    }

    /**
     * All cancel-button overloads end here; it turns on the common cancel button.
     */
    public NiceDialogBuilder setOnCancelClickListener(String btText, int btColor, OnCancelClickListener cancelClickListener) {
        this.cancelButtonColorResId = btColor;
        this.cancelButtonText = btText;

        this.hasBottomButtons = true;
        this.showCancelButton = true;
        this.cancelClickListener = cancelClickListener;
        return this;
    }

    /**
     * Switches to custom mode and clears both show flags; an ok or cancel setter called afterwards
     * sets a flag again, and getBottomButtonView then throws.
     */
    public NiceDialogBuilder setCustomerBottomButtonClickListeners(OnCustomerBottomButtonClickListeners l) {
        this.hasBottomButtons = true;
        this.customBottomButton = true;
        this.showCancelButton = false;
        this.showOkButton = false;
        this.customBottomButtonListeners = l;

        return this;
    }

    public NiceDialogBuilder setExpanded(boolean isExpanded) {
        this.expanded = isExpanded;
        return this;
    }

    /**
     * expandedHeight 0 still falls back to the computed two fifths of screen height.
     */
    public NiceDialogBuilder setExpanded(boolean isExpanded, int expandedHeight) {
        this.expanded = isExpanded;
        this.expandedHeight = expandedHeight;
        return this;
    }

    /**
     * Overwritten by getContentParams when expanded is true.
     */
    public NiceDialogBuilder setContentHeight(int height) {
        contentParams.height = height;
        return this;
    }

    public NiceDialogBuilder setContentWidth(int width) {
        contentParams.width = width;
        return this;
    }

    /**
     * Each call builds a new NiceDialog around the same holder instance returned by getHolder.
     */
    public NiceDialog create() {
        getHolder().setBackgroundResource(getContentBackgroundResource());
        return new NiceDialog(this);
    }


    public NiceDialog create2() {
        // Same as create but ignores contentBackgroundResource, passing the int parsed from the
        // colour string instead.
        getHolder().setBackgroundResource(Color.parseColor("#00000000"));
        return new NiceDialog(this);
    }


    public int getPriority() {
        return priority;
    }

    /**
     * Computed on each call from the resource id or the stored view through Utils.getView.
     */
    public View getFooterView() {
        return Utils.getView(context, footerResId, footerView);
    }

    public View getHeaderView() {
        return Utils.getView(context, headerResId, headerView);
    }


    /**
     * Lazily creates a ListHolder once; later calls and NiceDialog share that instance.
     */
    public Holder getHolder() {
        if (holder == null) {
            holder = new ListHolder();
        }
        return holder;
    }

    public Context getContext() {
        return context;
    }

    public BaseQuickAdapter getAdapter() {
        return adapter;
    }

    /**
     * Mutates the shared contentParams: when expanded, height is set to the default content height
     * on every call.
     */
    public FrameLayout.LayoutParams getContentParams() {
        if (expanded) {
            contentParams.height = getDefaultContentHeight();
        }
        return contentParams;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isCancelable() {
        return cancelable;
    }


    public OnItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }


    public OnDismissListener getOnDismissListener() {
        return dismissListener;
    }


    public OnCancelListener getOnCancelListener() {
        return cancelListener;
    }

    public OnBackPressListener getOnBackPressListener() {
        return backPressListener;
    }

    public OnCancelClickListener getOnCancleClickeListener() {
        return cancelClickListener;
    }

    public BaseQuickAdapter.OnItemClickListener getOnBaseQuickAdapterItemClickListener() {
        return adapterItemClickListener;
    }


    public OnOkClickListener getOnOkClickListener() {
        return okClickListener;
    }

    public OnCustomerBottomButtonClickListeners getOnCustomerBottomButtonClickListeners() {
        return customBottomButtonListeners;
    }


    /**
     * Resolves margins in place, so the -1 markers are gone after the first call and a later
     * gravity change no longer alters them. For example setMargin(-1, 20, -1, -1) gives [base, 20,
     * base, base] with CENTER and [0, 20, 0, 0] otherwise.
     */
    public int[] getDialogMargin() {
        int baseMargin = DisplayUtils.dip2px(DialogConstant.BaseMargin);
        for (int i = 0; i < margin.length; i++) {
            margin[i] = resolveMargin(gravity, margin[i], baseMargin);
        }

        return margin;
    }

    /**
     * Returns explicit padding, or any array with a non-zero side, unchanged; otherwise it writes
     * the default dp values, converted to pixels, into the array, so later calls return them
     * directly.
     */
    public int[] getContentPadding() {
        if (paddingSet) {
            return padding;
        }

        for (int i = 0; i < padding.length; i++) {
            if (padding[i] != 0) {
                return padding;
            }
        }

        padding[0] = DisplayUtils.dip2px(DialogConstant.BasePaddingLeft);
        padding[1] = DisplayUtils.dip2px(DialogConstant.BasePaddingTop);
        padding[2] = DisplayUtils.dip2px(DialogConstant.BasePaddingRight);
        padding[3] = DisplayUtils.dip2px(DialogConstant.BasePaddingBottom);


        return padding;
    }

    /**
     * Requires an Activity context. The result is cached in expandedHeight, e.g. (1920 - 60) * 2 /
     * 5 = 744 on the first call.
     */
    public int getDefaultContentHeight() {
        int screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight() - DeviceUtils.getStatusBarHeight();
        if (expandedHeight == 0) {
            expandedHeight = screenHeight * 2 / 5;
        }

        return expandedHeight;
    }

    public int getContentBackgroundResource() {
        return contentBackgroundResource;
    }

    public boolean isFixedHeader() {
        return fixedHeader;
    }

    public boolean isFixedFooter() {
        return fixedFooter;
    }

    /**
     * -1 becomes the base margin for CENTER and 0 for other gravities; any other value is kept as
     * given.
     */
    private int resolveMargin(int gravity, int margin, int defaultMargin) {
        if (gravity == Gravity.CENTER) {
            return margin == -1 ? defaultMargin : margin;
        } else {
            return margin == -1 ? 0 : margin;
        }
    }

}
