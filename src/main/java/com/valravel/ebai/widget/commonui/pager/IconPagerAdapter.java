/*
 * Adapter for icon-style tabs that answers the tab strip's per-position queries (count, two icon
 * resource ids and title) from the PagerItemModel list inherited from TitlePagerAdapter. Each
 * lookup returns a neutral default, 0 or an empty title, when position is at or beyond the list
 * size or the stored item is null.
 */
package com.valravel.ebai.widget.commonui.pager;

import androidx.fragment.app.FragmentManager;

public class IconPagerAdapter extends TitlePagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

    public IconPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getPageCount(int position) {
        int count = 0;
        // A position past the end, such as 3 in a two-item list, returns 0 instead of throwing
        // IndexOutOfBoundsException.
        if (position < mPageItems.size()) {
            PagerItemModel pagerItemModel = mPageItems.get(position);
            if(null != pagerItemModel){
                count = pagerItemModel.getCount();
            }
        }
        return count;
    }

    @Override
    public int getPageIconResIdN(int position) {
        // A resource id of 0 is returned for missing items, the same default as the count.
        int rid = 0;
        if (position < mPageItems.size()) {
            PagerItemModel pagerItemModel = mPageItems.get(position);
            if(null != pagerItemModel){
                rid = pagerItemModel.getIconResidN();
            }
        }
        return rid;
    }

    @Override
    public int getPageIconResIdS(int position) {
        int rid = 0;
        if (position < mPageItems.size()) {
            PagerItemModel pagerItemModel = mPageItems.get(position);
            if(null != pagerItemModel){
                rid = pagerItemModel.getIconResidS();
            }
        }
        return rid;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing item yields an empty title rather than null, but an existing item's title is
        // returned as stored.
        CharSequence title = "";
        if (position < mPageItems.size()) {
            PagerItemModel pagerItemModel = mPageItems.get(position);
            if(null != pagerItemModel){
                title = pagerItemModel.getTitle();
            }
        }
        return title;
    }

}
