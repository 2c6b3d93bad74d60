/*
 * Builds one page of the extension panel: a grid showing a slice of the panel button list in four
 * square columns sized from the screen width. Each cell shows the item's title and an icon fetched
 * through the image loader, shows a mask while pressed and reports a completed tap to the page's
 * listener. The image loader and listener are stored on the page and read by the inner adapter
 * each time it binds or handles a touch. onItemClick calls the listener without a null check, so
 * setOnClickListener must run before any cell is tapped.
 */
package me.ele.im.limoo.activity.extension;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.ele.im.base.utils.Utils;
import me.ele.im.location.DimenUtil;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.R;

public class ExtensionPanelViewPagerItemView extends FrameLayout {

    private GridView mGroupGridView;
    /**
     * Width and height of each cell in pixels; initData sets it and the adapter reads it when
     * binding views.
     */
    private int mItemWidth;
    private EIMImageLoaderAdapter imageLoader;
    private ExtensionPanelViewPager.OnClickListener mListener;
    private Intent mConfig;

    public ExtensionPanelViewPagerItemView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.im_panel_extension_grid_layout, this, true);

        mGroupGridView = (GridView) findViewById(R.id.gridView);
    }

    public void setCallBack(EIMImageLoaderAdapter imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnClickListener(ExtensionPanelViewPager.OnClickListener listener) {
        mListener = listener;
    }

    public void initData(ArrayList<PanelBtnItem> panelBtnItems, int mBeginIndex, int mEndIndex) {
        // The end index is clamped to the list size so a last page with fewer items still works,
        // e.g. 10 items with begin 8 and end 16 gives items 8 and 9; subList is a view backed by
        // panelBtnItems, and a begin index past the size throws.
        List<PanelBtnItem> subList = panelBtnItems.subList(mBeginIndex, Math.min(panelBtnItems.size(), mEndIndex));
        // Integer division over the screen width minus a 10dp margin, e.g. a 1080px screen at
        // density 3 gives (1080 - 30) / 4 = 262px per column.
        mItemWidth = (DimenUtil.getScreenWidth() - DimenUtil.dip2px(10)) / 4;
        mGroupGridView.setColumnWidth(mItemWidth);

        GroupAdapter groupAdapter = new GroupAdapter(getContext(), subList);
        mGroupGridView.setAdapter(groupAdapter);
    }


    public void setConfig(Intent config) {
        mConfig = config;
    }


    public class GroupAdapter extends BaseAdapter {

        private List<PanelBtnItem> mDatas;
        protected LayoutInflater mInflater;

        public GroupAdapter(Context context, List<PanelBtnItem> list) {
            mDatas = list;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list shows an empty grid.
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public PanelBtnItem getItem(int i) {
            // Positions at or past the end yield null rather than throwing, and callers treat null
            // as "nothing to show or click".
            if (mDatas != null && i < mDatas.size()) {
                return mDatas.get(i);
            }
            return null;
        }

        /**
         * The mask view, not the whole cell, is passed as the clicked view, and the position is
         * relative to this page's slice.
         */
        private void onItemClick(View view, int i) {
            PanelBtnItem item = getItem(i);
            if (item == null) {
                return;
            }
            mListener.onClick(i, view, item);
        }

        @Override
        public long getItemId(int i) {
            // Ids are just positions within the slice.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final ViewHolder viewHolder;
            View currentView = view;
            if (currentView == null) {
                viewHolder = new ViewHolder();
                currentView = mInflater.inflate(R.layout.im_panel_extension_grid_item_layout, null);
                viewHolder.imageView = (ImageView) currentView.findViewById(R.id.iv_icon);
                viewHolder.textView = (TextView) currentView.findViewById(R.id.tv_title);
                viewHolder.clickMaskView = currentView.findViewById(R.id.click_mask);
                // The listener reads the position last bound to this view from its holder.
                // Returning true consumes the whole gesture, so the mask shows on DOWN, both UP
                // and CANCEL hide it, and only UP fires the click.
                currentView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_UP:
                                viewHolder.clickMaskView.setVisibility(View.GONE);
                                onItemClick(viewHolder.clickMaskView, viewHolder.position);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                viewHolder.clickMaskView.setVisibility(View.GONE);
                                break;
                            case MotionEvent.ACTION_DOWN:
                                viewHolder.clickMaskView.setVisibility(View.VISIBLE);
                                break;
                        }
                        return true;
                    }
                });
                currentView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) currentView.getTag();
            }
            // Updated on every bind so a recycled cell's listener reports its current position,
            // not the one it was inflated for.
            viewHolder.position = i;
            PanelBtnItem item = getItem(i);
            if (item == null) {
                return currentView;
            }
            viewHolder.textView.setText(item.title);

            // The icon is requested at 60dp square regardless of cell width; without an image
            // loader no icon is loaded.
            if (imageLoader != null) {
                int size = Utils.dp2px(currentView.getContext(), 60f);
                EIMImageLoaderAdapter.Quality mQuality = new EIMImageLoaderAdapter.Quality(size, size);
                imageLoader.loadImage(item.icon, viewHolder.imageView, mQuality, 0);
            }
            try {
                // Forces a square cell of mItemWidth, which relies on initData having set the
                // width; a failure here leaves the cell's existing layout params.
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                        mItemWidth,
                        mItemWidth);
                currentView.setLayoutParams(layoutParams);
            } catch (Exception e) {
                // ignored
            }

            return currentView;
        }
    }

    /**
     * Caches a cell's child views and the position it was last bound to.
     */
    public static class ViewHolder {

        public ImageView imageView;
        public TextView textView;
        public View clickMaskView;
        public int position;
    }
}
