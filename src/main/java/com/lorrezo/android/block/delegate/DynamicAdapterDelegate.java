/*
 * Base for one row type in a RecyclerView: a subclass decides whether a position in the shared
 * data belongs to it, builds the ViewHolder and binds the data. The view type number fixed at
 * construction is the key under which a manager registers it.
 */
package com.lorrezo.android.block.delegate;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class DynamicAdapterDelegate<T> {
    private int itemViewType;

    public DynamicAdapterDelegate(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    /**
     * 在对应的position是否为本viewType对应的delegate
     */
    public abstract boolean isForViewType(T items, int position);

    /**
     * 构造某个viewType对应的viewHolder
     */
    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    /**
     * 绑定某个viewType对应的数据
     */
    public abstract void onBindViewHolder(T items, int position,
                                          RecyclerView.ViewHolder holder);

    public int getItemViewType() {
        return itemViewType;
    }

}
