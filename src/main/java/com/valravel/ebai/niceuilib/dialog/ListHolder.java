/*
 * The list form of a dialog body. getView inflates the list layout, keeps its containers, applies
 * the stored background, and forwards key events from the list to the listener set by
 * setOnKeyListener. Headers and footers go either into fixed containers around the list or into
 * the adapter as rows; a header added to the adapter shifts click positions. getView must run
 * before setLayoutManager, setAdapter, setBottomButtonContainer and the header and footer methods,
 * since they use the inflated views. An adapter-side header or footer also needs setAdapter first.
 * As an OnHolderListener, this class maps raw clicks to an item and index for the listener set by
 * setOnItemClickListener.
 */
package com.valravel.ebai.niceuilib.dialog;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valravel.ebai.niceuilib.R;
import com.valravel.ebai.niceuilib.bq_adapter.BaseQuickAdapter;

/**
 * RecyclerView Container
 */
public class ListHolder implements HolderAdapter, OnHolderListener {

    private int backgroundResource;
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;

    @Override
    public void addHeader(View headerView) {
        addHeader(headerView, false);
    }

    @Override
    public void addHeader(View headerView, boolean showAsMsg) {
        // Only the last header added is kept for getHeader, wherever it was placed.
        this.header = headerView;
        if (showAsMsg) {
            headerContainer.addView(headerView);
        } else {
            adapter.addHeaderView(headerView);
            // Never cleared, so once any header goes into the adapter, every later click index is
            // shifted by one.
            headerInAdapter = true;
        }
    }

    @Override
    public void addFooter(View footerView) {
        addFooter(footerView, false);
    }

    @Override
    public void addFooter(View footerView, boolean showAsMsg) {
        this.footer = footerView;
        if (showAsMsg) {
            footerContainer.addView(footerView);
        } else {
            adapter.addFooterView(footerView);
        }
    }

    @Override
    public void setAdapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void setBackgroundResource(int res) {
        // Only stored; it takes effect when getView applies it, so it must be called before
        // getView.
        this.backgroundResource = res;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        View inflated = inflater.inflate(R.layout.dialog_content_list, container, false);
        outmostContainer = inflated.findViewById(R.id.nice_dialog_outmost_container);
        outmostContainer.setBackgroundResource(backgroundResource);
        recyclerView = inflated.findViewById(R.id.nice_dialog_list);
        combinationContainer = inflated.findViewById(R.id.nice_dialog_container_combination);
        headerContainer = inflated.findViewById(R.id.nice_dialog_header_container);
        footerContainer = inflated.findViewById(R.id.nice_dialog_footer_container);
        bottomButtonContainer = inflated.findViewById(R.id.nice_dialog_button_container);
        recyclerView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyListener == null) {
                    throw new NullPointerException("keyListener should not be null");
                }
                return keyListener.onKey(view, i, keyEvent);
            }
        });
        return inflated;
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener onKeyListener) {
        this.keyListener = onKeyListener;
    }

    private View combinationContainer;
    private ViewGroup headerContainer;
    private ViewGroup footerContainer;
    private LinearLayout bottomButtonContainer;
    private View header;
    private boolean headerInAdapter;
    private View footer;
    private View outmostContainer;

    @Override
    public View getInflatedView() {
        return outmostContainer;
    }

    @Override
    public View getCombinationContainer() {
        return combinationContainer;
    }

    @Override
    public View getHeader() {
        return header;
    }

    @Override
    public View getFooter() {
        return footer;
    }

    @Override
    public void setBottomButtonContainer(View bottomButtonContainer) {
        // Replaces whatever the button container held with the single given view.
        this.bottomButtonContainer.removeAllViews();
        this.bottomButtonContainer.addView(bottomButtonContainer);
    }

    @Override
    public View getBottomButtonContainer() {
        return this.bottomButtonContainer;
    }

    private View.OnKeyListener keyListener;

    @Override
    public void setOnItemClickListener(OnHolderListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    private OnHolderListener itemClickListener;

    @Override
    public void onItemClick(Object adapter, View view, int position) {
        if (itemClickListener == null) {
            // Clicks are dropped while no listener is set.
            return;
        }
        // Only a header added to the adapter shifts positions, so the offset applies only then.
        // The item is looked up with the unshifted position.
        int index = headerInAdapter ? position - 1 : position;
        // For example, with a header in the adapter, position 3 reads getItem(3) and reports index
        // 2. The adapter argument must be a BaseQuickAdapter, or the cast throws.
        itemClickListener.onItemClick(((BaseQuickAdapter) adapter).getItem(position), view, index);
    }

}
