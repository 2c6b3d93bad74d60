/*
 * Forwards view type lookup, view holder creation and binding to a delegate manager over mItems.
 * Each position's item decides which delegate handles it, and the item count is 0 when mItems is
 * null.
 */
package com.lorrezo.android.block;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrezo.android.block.delegate.DynamicDelegatesManager;

import java.util.ArrayList;
import java.util.List;

public class BlockSystemAdapter<T> extends RecyclerView.Adapter {

    protected List<T> mItems = new ArrayList<>();
    protected DynamicDelegatesManager<List<T>> mDelegatesManager = new DynamicDelegatesManager<>();


    @Override
    public int getItemViewType(int position) {
        return mDelegatesManager.getItemViewType(mItems, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mDelegatesManager.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mDelegatesManager.onBindViewHolder(mItems, position, holder);
    }

    @Override
    public int getItemCount() {
        return null != mItems ? mItems.size() : 0;
    }
}
