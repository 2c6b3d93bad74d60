/*
 * Composite view that stacks a NewDotPagerSlidingTabStrip and a ScrollViewPager inside a
 * RelativeLayout and binds them through one adapter. Both constructors create and lay out the two
 * children through init, with the tabs above the pager by default, or below it when isIconPage
 * returns true. Pages arrive later through initAdapterAndList, which uses the same flag to choose
 * IconPagerAdapter or TitlePagerAdapter, attaches it to the pager and then binds the tab strip.
 * mPagerAdapter is null until that call, and the remaining public methods forward to the pager or
 * the tab strip.
 */
package com.valravel.ebai.widget.commonui.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.valravel.ebai.widget.commonui.R;

import java.util.List;

public class BaseViewPager extends RelativeLayout {

    protected NewDotPagerSlidingTabStrip mPagerTabs;
    protected ScrollViewPager mViewPager;
    protected TitlePagerAdapter mPagerAdapter;
    protected Context mContext;

    public BaseViewPager(Context context) {
        super(context);
        this.mContext = context;
        init(null);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(attrs);
    }

    // 是否为图标样式的页签，默认为标题样式
    public boolean isIconPage() {
        return false;
    }

    private void setList(List<PagerItemModel> pageItems) {
        // Private and reached only from initAdapterAndList, after the adapter exists and is
        // attached, so the tab strip binds to a pager that already has its adapter.
        this.mPagerAdapter.setPageItems(pageItems);
        mPagerTabs.setViewPager(mViewPager);
    }

    public void setCurrentItem(int position) {
        this.mViewPager.setCurrentItem(position);
    }

    public int getCurrentItem() {
        return this.mViewPager.getCurrentItem();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // The listener is registered on the tab strip, not directly on the pager.
        this.mPagerTabs.setOnPageChangeListener(listener);
    }

    public void setScrollble(boolean scrollble) {
        mViewPager.setScrollble(scrollble);
    }

    public NewDotPagerSlidingTabStrip getmPagerTabs() {
        return mPagerTabs;
    }

    private void init(AttributeSet attrs) {
        // Both children are built from the same attrs the layout inflater passed to this view.
        mPagerTabs = new NewDotPagerSlidingTabStrip(mContext, attrs);
        // The ids let the RelativeLayout rules below refer to the tab strip through ABOVE or
        // BELOW.
        mPagerTabs.setId(R.id.pager_tab);
        mPagerTabs.setShouldExpand(true);
        mViewPager = new ScrollViewPager(mContext, attrs);
        mViewPager.setId(R.id.pager_view);
        RelativeLayout.LayoutParams linearParams;
        // Icon style pins the tabs to the bottom and lets the pager fill the space above them,
        // while title style puts the tabs at the top and the pager below.
        if (isIconPage()) {
            linearParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            linearParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(mPagerTabs, linearParams);
            linearParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
            linearParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            linearParams.addRule(RelativeLayout.ABOVE, mPagerTabs.getId());
            addView(mViewPager, linearParams);
        } else {
            linearParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            linearParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            addView(mPagerTabs, linearParams);
            linearParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
            linearParams.addRule(RelativeLayout.BELOW, mPagerTabs.getId());
            addView(mViewPager, linearParams);
        }
    }

    /**
     * Call this after construction and before relying on the pager's pages; calling it again
     * replaces the adapter and binds the tabs again.
     */
    public void initAdapterAndList(FragmentManager fm, List<PagerItemModel> list) {
        if (isIconPage()) {
            mPagerAdapter = new IconPagerAdapter(fm);
        } else {
            mPagerAdapter = new TitlePagerAdapter(fm);
        }
        mViewPager.setAdapter(mPagerAdapter);
        setList(list);
    }
}
