package me.ele.saas.retail.rn.views.wheelview.base.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Interface defines items and views which are needed for Wheel View.
 */
public interface WheelViewAdapter {
    /**
     * Returns count of wheel items
     *
     * @return Count of wheel items
     */
    int getItemsCount();

    /**
     * Returns view for wheel item
     *
     * @param index       the item index
     * @param cachedView  the old view for reuse if possible
     * @param parent      the parent wheel container
     * @return the wheel item view
     */
    View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * Returns empty item view
     *
     * @param cachedView  the old view for reuse if possible
     * @param parent      the parent wheel container
     * @return empty view
     */
    View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by the adapter.
     *
     * @param observer  the observer to notify of changes
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that is called when changes happen to the data used by the adapter.
     *
     * @param observer  the previously registered observer
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
