/*
 * Routes RecyclerView adapter calls to delegates keyed by their view type number. An adapter first
 * calls getItemViewType, which asks each registered delegate in turn whether it claims the
 * position. The number it returns later comes back through onCreateViewHolder, and through the
 * holder's own view type into onBindViewHolder, and both look the delegate up by that key. The
 * delegates map is the only shared state, so if a delegate is removed or cleared between these
 * calls, the later lookups throw.
 */
package com.lorrezo.android.block.delegate;

import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

public class DynamicDelegatesManager<T> {
    /**
     * Keyed by each delegate's getItemViewType value, with at most one delegate per key.
     * SparseArrayCompat keeps its keys sorted, so valueAt walks delegates in ascending view type
     * order, not in insertion order.
     */
    SparseArrayCompat<DynamicAdapterDelegate<T>> delegates = new SparseArrayCompat<>();


    public DynamicDelegatesManager<T> addDelegate(DynamicAdapterDelegate<T> delegate) {
        // Defaults to rejecting a second delegate for a view type that is already registered.
        return addDelegate(delegate, false);
    }

    /**
     * 根据AdapterDelegate指定的itemViewType添加AdapterDelegate
     *
     * @param delegate     adapterDelegate
     * @param allowReplace allowReplace 如果存在相同的viewType,是否允许替换
     */
    public DynamicDelegatesManager<T> addDelegate(DynamicAdapterDelegate<T> delegate,
            boolean allowReplace) {

        if (delegate == null) {
            throw new IllegalArgumentException("AdapterDelegate is null!");
        }
        // 获取对应的ViewType
        int viewType = delegate.getItemViewType();
        // 判断是否已经添加了
        if (!allowReplace && delegates.get(viewType) != null) {
            // Without allowReplace, registering view type 3 twice throws here rather than silently
            // dropping the first delegate; with allowReplace, put overwrites the old entry.
            throw new IllegalArgumentException(
                    "An AdapterDelegate is already registered for the viewType = "
                            + viewType
                            + ". Already registered AdapterDelegate is "
                            + delegates.get(viewType));

        }
        // 添加对应itemViewType类型的delegate
        delegates.put(viewType, delegate);
        return this;
    }

    public void truncateDelegate() {
        delegates.clear();
    }


    /**
     * Removes a previously added AdapterDelegate
     */
    public DynamicDelegatesManager<T> removeDelegate(DynamicAdapterDelegate<T> delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException("AdapterDelegate is null");
        }
        DynamicAdapterDelegate<T> delegate1 = delegates.get(delegate.getItemViewType());
        // Removes the entry only if it is this exact instance. A different delegate registered
        // under the same view type is left in place, and nothing happens if none is registered.
        if (delegate1 != null && delegate1 == delegate) {
            delegates.remove(delegate.getItemViewType());
        }
        return this;
    }

    /**
     * Removes a AdapterDelegate if and only if a AdapterDelegate is registered for the given ViewType
     */
    public DynamicDelegatesManager<T> removeDelegate(int viewType) {
        delegates.remove(viewType);
        return this;
    }


    /**
     * 根据item位置,item数据以及item列表 返回对应的viewType
     */
    public int getItemViewType(T items, int position) {
        if (items == null) {
            throw new IllegalArgumentException("Items datasource is null!");
        }
        int delegatesCount = delegates.size();
        // The first match wins: if two delegates claim the same position, the one with the lower
        // view type key is chosen, because of the sorted iteration.
        for (int i = 0; i < delegatesCount; i++) {
            DynamicAdapterDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(items, position)) {
                return delegate.getItemViewType();
            }
        }
        // Reached when no delegate claims the position, which includes the case where none are
        // registered.
        throw new IllegalArgumentException(
                "No AdapterDelegate added that matches position=" + position +
                        " in data source,delegatesCount=" + delegatesCount + ",items=" + items + ",delegates=" + delegates);

    }

    /**
     * 根据viewType获取对应的代理类
     *
     * @param viewType the viewType number
     */
    public DynamicAdapterDelegate<T> getDelegate(int viewType) {
        // Returns null when nothing is registered under viewType.
        return delegates.get(viewType);
    }

    /**
     * 根据viewType创建对应的viewHolder,必须保证viewType已经注册
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DynamicAdapterDelegate<T> adapterDelegate = delegates.get(viewType);
        // 是否已经找到对应的adapterDelegate
        if (adapterDelegate == null) {
            throw new IllegalArgumentException("No AdapterDelegate added for ViewType " + viewType);
        }
        RecyclerView.ViewHolder vh = adapterDelegate.onCreateViewHolder(parent);
        // Delegate 返回的ViewHolder不能为null
        if (vh == null) {
            throw new IllegalArgumentException("ViewHolder returned from AdapterDelegate " + adapterDelegate + " for ViewType =" + viewType + " is null!");
        }
        return vh;
    }

    /**
     * 根据viewHolder和viewType绑定对应的数据
     */
    public void onBindViewHolder(T items, int position, RecyclerView.ViewHolder holder) {

        // Uses the holder's own view type, which RecyclerView set from the value getItemViewType
        // returned, instead of recomputing it from items and position.
        DynamicAdapterDelegate<T> adapterDelegate = delegates.get(holder.getItemViewType());
        // 是否已经找到对应的adapterDelegate
        if (adapterDelegate == null) {
            throw new IllegalArgumentException("No AdapterDelegate added for ViewType " + holder.getItemViewType());
        }
        adapterDelegate.onBindViewHolder(items, position, holder);
    }

}
