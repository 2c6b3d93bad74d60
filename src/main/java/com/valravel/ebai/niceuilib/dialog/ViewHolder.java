/*
 * Builds a dialog's body by inflating a fixed frame layout and placing caller content into its
 * content slot. The content comes either from a layout resource or from a ready-made view. getView
 * is the only place the header, footer and button container fields are assigned, so it must run
 * before addHeader, addFooter or either button setter, which would otherwise dereference null. Key
 * events on the content container are forwarded to the listener given to setOnKeyListener. The
 * stored background resource is applied only when getView runs.
 */
package com.valravel.ebai.niceuilib.dialog;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valravel.ebai.niceuilib.R;

public class ViewHolder implements Holder {

    /**
     * Sentinel meaning no layout id was given, so the content comes from the View constructor.
     */
    private static final int NO_LAYOUT_ID = -1;
    private int layoutId = NO_LAYOUT_ID;
    /**
     * Stays 0 unless set, and Android's setBackgroundResource(0) clears a background, so an unset
     * holder leaves the outer frame with no background.
     */
    private int backgroundResource;
    private View contentView;
    private View.OnKeyListener keyListener;

    private View combinationContainer;
    private LinearLayout buttonContainer;
    private ViewGroup headerContainer;
    private ViewGroup footerContainer;
    private View header;
    private View footer;

    public ViewHolder(int layoutId) {
        this.layoutId = layoutId;
    }

    public ViewHolder(View contentView) {
        this.contentView = contentView;
    }

    @Override
    public void addHeader(View v) {
        addHeader(v, false);
    }

    @Override
    public void addHeader(View v, boolean isDefault) {
        // Requires getView first, because headerContainer is assigned there. Each call adds one
        // more view, but header keeps only the latest.
        headerContainer.addView(v);
        header = v;
    }

    @Override
    public void addFooter(View v) {
        addFooter(v, false);
    }

    @Override
    public void addFooter(View v, boolean isDefault) {
        // Like addHeader, this needs getView first, and footer keeps only the most recently added
        // view.
        footerContainer.addView(v);
        footer = v;
    }

    @Override
    public void setBackgroundResource(int backgroundRes) {
        // Only stored here; it takes effect at the next getView, so setting it afterwards leaves
        // an already built frame unchanged.
        backgroundResource = backgroundRes;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.dialog_content_view, container, false);

        this.combinationContainer = rootView.findViewById(R.id.nice_dialog_container_combination);

        View outmostContainer = rootView.findViewById(R.id.nice_dialog_outmost_container);
        outmostContainer.setBackgroundResource(backgroundResource);

        ViewGroup contentContainer = rootView
                .findViewById(R.id.nice_dialog_view_container);
        // The forwarding listener throws NullPointerException on the first key event if
        // setOnKeyListener was never called, so that setter must run before the dialog receives
        // any keys.
        contentContainer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyListener == null)
                    throw new NullPointerException("keyListener should not be null");
                return keyListener.onKey(v, keyCode, event);
            }
        });

        attachContent(inflater, container, contentContainer);

        this.headerContainer = rootView.findViewById(R.id.nice_dialog_header_container);
        this.footerContainer = rootView.findViewById(R.id.nice_dialog_footer_container);
        this.buttonContainer = rootView.findViewById(R.id.nice_dialog_button_container);

        return rootView;
    }

    private void attachContent(LayoutInflater inflater, ViewGroup container,
                               ViewGroup contentContainer) {
        // With a layout id and no view yet, the content is inflated once and kept; any later
        // getView reuses that same view through the else branch.
        if (layoutId != NO_LAYOUT_ID && contentView == null) {
            contentView = inflater.inflate(layoutId, container, false);
        } else {
            // An Android view can have only one parent, so an existing content view is detached
            // from its previous container before being added again, for example when getView runs
            // a second time.
            ViewGroup vg = (ViewGroup) contentView.getParent();
            if (vg != null) vg.removeView(contentView);
        }

        contentContainer.addView(contentView);
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public View getInflatedView() {
        // A holder built from a layout id has contentView only after getView, so calling this any
        // earlier throws.
        if (contentView == null)
            throw new RuntimeException("contentView is not please set it." +
                    "here's contentView shouldn't be created by layoutid ");
        return contentView;
    }

    @Override
    public View getCombinationContainer() {
        // Null until getView has run.
        return combinationContainer;
    }

    @Override
    public View getHeader() {
        // Null until addHeader is called.
        return header;
    }

    @Override
    public View getFooter() {
        return footer;
    }


    //如果你继续设置的话,会在上一个后面继续累加
    @Override
    public void setBottomButtonContainer(View v) {
        // Needs getView first, because buttonContainer is assigned there.
        buttonContainer.addView(v);
    }

    @Override
    public View getBottomButtonContainer() {
        return buttonContainer;
    }

    //会先清空之前设置的按钮,再添加新的
    public void setBottonButtonContainer(View view) {
        // removeAllViews also drops any buttons added earlier through setBottomButtonContainer.
        buttonContainer.removeAllViews();
        buttonContainer.addView(view);
    }

}
