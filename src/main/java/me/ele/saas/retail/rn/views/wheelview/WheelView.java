package me.ele.saas.retail.rn.views.wheelview;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import me.ele.saas.retail.rn.views.wheelview.base.adapters.BaseWheelAdapter;

/**
 * One wheel column: shows the adapter's rows around the current one; dragging by a row's height
 * moves the current row and reports the new item to the adapter.
 */
public class WheelView extends LinearLayout {

    private BaseWheelAdapter<?> adapter;
    private int currentIndex;
    private float downY;

    public WheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * The adapter must not be null. Its observer re-lays the rows when the adapter's initial index
     * or style changes.
     */
    public void setAdapter(BaseWheelAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.registerDataObserver(new BaseWheelAdapter.DataObserver() {
            @Override
            public void onInitChange(int index) {
                currentIndex = index;
                layoutRows();
            }

            @Override
            public void onStyleChange() {
                layoutRows();
            }
        });
        layoutRows();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /** Makes the row at index the current one and reports its item. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setCurrentIndex(int index) {
        // A missing or empty adapter makes this a no-op.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // Clamped to the item range. With 10 items, 12 becomes 9 and -3 becomes 0.
        currentIndex = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        ((BaseWheelAdapter) adapter).updateDate(adapter.getItem(currentIndex));
    }

    private void layoutRows() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // The adapter learns the current index before rows are built, so it can style that row
        // larger.
        adapter.setCurrentIndex(currentIndex);
        // Shows the current row plus half the visible count on each side. For example, 5 visible
        // gives rows index-2 to index+2. Out-of-range slots get empty rows, so the current row
        // stays centred. An even count such as 4 still yields 5 rows.
        int half = adapter.getVisibleItems() / 2;
        for (int i = currentIndex - half; i <= currentIndex + half; i++) {
            View row = i >= 0 && i < adapter.getItemsCount() ? adapter.getItem(i, null, this) : adapter.getEmptyItem(null, this);
            addView(row);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // Height falls back to 1 px when there are no rows or none laid out yet, which
                // avoids division by zero.
                int rowHeight = getChildCount() > 0 && getChildAt(0).getHeight() > 0 ? getChildAt(0).getHeight() : 1;
                // An upward drag gives a positive count and moves to later items. For example, 120
                // px up with 40 px rows moves 3 forward.
                int rows = Math.round((downY - event.getY()) / rowHeight);
                if (rows != 0) {
                    setCurrentIndex(currentIndex + rows);
                }
                return true;
            // Every event is consumed, so the wheel keeps receiving the rest of a gesture after
            // the down.
            default:
                return true;
        }
    }
}
