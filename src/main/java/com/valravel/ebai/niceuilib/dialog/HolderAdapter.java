/*
 * Extends Holder for a body built around a RecyclerView. It takes the layout manager, the
 * BaseQuickAdapter and the listener for item clicks.
 */
package com.valravel.ebai.niceuilib.dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.valravel.ebai.niceuilib.bq_adapter.BaseQuickAdapter;

/**
 * 带Adapter的Holder接口
 */
public interface HolderAdapter extends Holder {

    void setLayoutManager(RecyclerView.LayoutManager layoutManager);

    void setAdapter(BaseQuickAdapter adapter);

    BaseQuickAdapter getAdapter();

    void setOnItemClickListener(OnHolderListener onItemClickListener);

}
