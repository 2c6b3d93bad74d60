/*
 * Adapts a typed list of items to a text wheel. Subclasses turn each item into its display string,
 * and the adapter tracks the currently selected item. Loading data goes through updateDate(list,
 * item), which replaces the items and tells registered DataObservers the starting index. A
 * selection change goes through updateDate(item), which asks observers to restyle and then reports
 * the item to the scroll listener. Observers are kept in an android.database.Observable and are
 * called from the last one registered to the first.
 */
package me.ele.saas.retail.rn.views.wheelview.base.adapters;

import android.content.Context;
import android.database.Observable;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import me.ele.saas.retail.R;
import me.ele.saas.retail.utils.CollectionUtil;

public abstract class BaseWheelAdapter<T> extends AbstractWheelTextAdapter {
    private final DataObservable dataObservable;
    private List<T> items;
    private T curItem;
    private int visibleItems;
    private int maxTextSize;
    private int minTextSize;
    public static final int UNABLE_TEXT_COLOR = Color.GRAY;
    public static final int DEFAULT_TEXT_COLOR = 0xFF101010;
    private IScrolledDataListener<T> scrolledDataListener;

    /**
     * Defaults to five visible rows with text sizes 16 and 14, passed on to the full constructor.
     */
    public BaseWheelAdapter(Context context) {
        this(context, 5, 16, 14);
    }

    public BaseWheelAdapter(Context context, int visibleItems, int maxTextSize, int minTextSize) {
        super(context, R.layout.widget_wheel_item, R.id.tv_temp, 0, maxTextSize, minTextSize);
        dataObservable = new DataObservable();
        this.visibleItems = visibleItems;
        this.maxTextSize = maxTextSize;
        this.minTextSize = minTextSize;
        items = new ArrayList<>();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public int getMaxTextSize() {
        return maxTextSize;
    }

    public int getMinTextSize() {
        return minTextSize;
    }

    public void setDateChangeListener(IScrolledDataListener<T> scrolledDataListener) {
        this.scrolledDataListener = scrolledDataListener;
    }

    /**
     * android.database.Observable throws if the observer is null or already registered, and
     * unregistering one that is not registered throws too.
     */
    public void registerDataObserver(DataObserver observer) {
        dataObservable.registerObserver(observer);
    }

    public void unregisterDataObserver(DataObserver observer) {
        dataObservable.unregisterObserver(observer);
    }

    public abstract String getItemText(T item);

    public T getItem(int index) {
        return items.get(index);
    }

    public T getCurItem() {
        return curItem;
    }

    @Override
    protected CharSequence getItemText(int i) {
        // The index must lie in 0 to getItemsCount() - 1, or List.get throws.
        return getItemText(items.get(i));
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    public void updateDate(List<T> datas, T curItem) {
        // A null or empty list leaves the items, the current item and the observers untouched.
        if (CollectionUtil.isEmpty(datas)) {
            return;
        }
        items.clear();
        items.addAll(datas);
        // The lookup uses equals on the new list. With [a, b, c] and curItem b the index is 1,
        // while an item not in the list falls back to 0 and selects a.
        int index = datas.indexOf(curItem);
        if (index == -1) {
            index = 0;
        }
        this.curItem = datas.get(index);
        dataObservable.notifyInit(index);
    }

    public void updateDate(T curItem) {
        // The item is stored as given, without checking that it is in the list, and observers
        // restyle before the listener is told.
        this.curItem = curItem;
        dataObservable.notifyStyle();
        if (scrolledDataListener != null) {
            scrolledDataListener.onScrolled(curItem);
        }
    }

    public void updateDate() {
        dataObservable.notifyStyle();
    }


    public static class DataObservable extends Observable<DataObserver> {

        public void notifyInit(int index) {
            // Walking backwards lets an observer unregister itself from inside its callback
            // without the loop skipping the next observer.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onInitChange(index);
            }
        }

        public void notifyStyle() {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onStyleChange();
            }
        }
    }

    public interface IScrolledDataListener<T> {
        void onScrolled(T curItem);
    }

    /**
     * Both callbacks are empty, so subclasses override only the events they need.
     */
    public static class DataObserver {

        public void onInitChange(int index) {
        }

        public void onStyleChange() {
        }

    }
}
