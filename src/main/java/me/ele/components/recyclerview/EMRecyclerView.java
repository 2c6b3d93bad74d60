package me.ele.components.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A RecyclerView that can show footer views after the adapter's items. */
public class EMRecyclerView extends RecyclerView {

    /**
     * Footer i has view type base + i. Inner adapter types between base and base plus the footer
     * count would be taken for footers, so the inner adapter must not use them.
     */
    private static final int FOOTER_TYPE_BASE = Integer.MIN_VALUE / 2;

    private final List<View> footers = new ArrayList<>();
    private Adapter innerAdapter;

    public EMRecyclerView(Context context) {
        super(context);
    }

    public EMRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFooterView(View view) {
        footers.add(view);
        // getAdapter returns the wrapper, so this refreshes the footers. Footers added before
        // setAdapter appear once an adapter is set.
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        innerAdapter = adapter;
        // The view holds a wrapper; getInnerAdapter gives back what was passed in. Null clears the
        // adapter without wrapping.
        super.setAdapter(adapter == null ? null : new FooterAdapter(adapter));
    }

    public Adapter getInnerAdapter() {
        return innerAdapter;
    }

    private class FooterAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;

        FooterAdapter(Adapter inner) {
            this.inner = inner;
            // Every inner change becomes a full refresh, since footer positions move with the item
            // count. Item change animations are therefore lost.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            int count = inner.getItemCount();
            // Example: with 5 items and 2 footers, position 6 gets type base + 1.
            return position < count ? inner.getItemViewType(position) : FOOTER_TYPE_BASE + (position - count);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType >= FOOTER_TYPE_BASE && viewType < FOOTER_TYPE_BASE + footers.size()) {
                View footer = footers.get(viewType - FOOTER_TYPE_BASE);
                // A view can have only one parent, so the footer is detached from an earlier
                // holder before it is reused.
                if (footer.getParent() instanceof ViewGroup) {
                    ((ViewGroup) footer.getParent()).removeView(footer);
                }
                return new ViewHolder(footer) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Footer holders have nothing to bind.
            if (position < inner.getItemCount()) {
                inner.onBindViewHolder(holder, position);
            }
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + footers.size();
        }
    }
}
