package me.ele.saas.retail.base.pager;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import me.ele.saas.retail.base.pager.adapter.GeneralFragmentPagerAdapter;
import me.ele.saas.retail.base.pager.page.PageInfo;

/**
 * Gives each tab its page's title and icon, and, when updating is on, does so again whenever the
 * pages change.
 */
public class TabUpdater {

    private TabLayout tabLayout;
    private GeneralFragmentPagerAdapter adapter;

    public void init(TabLayout tabLayout, ViewPager viewPager, GeneralFragmentPagerAdapter adapter, boolean supportUpdate) {
        this.tabLayout = tabLayout;
        this.adapter = adapter;
        // The tabs are filled at once. The observer covers only later changes.
        updateTabs();
        if (supportUpdate) {
            adapter.registerDataSetObserver(new android.database.DataSetObserver() {
                @Override
                public void onChanged() {
                    updateTabs();
                }
            });
        }
    }

    private void updateTabs() {
        List<PageInfo> pages = adapter.getPageInfos();
        // The loop stops at the shorter of tabs and pages. A tab without a page keeps its old
        // title, and extra pages get no tab.
        for (int i = 0; i < tabLayout.getTabCount() && i < pages.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            PageInfo page = pages.get(i);
            if (tab != null) {
                tab.setText(page.getPageTitle());
                // Icon 0 means none, so the tab keeps whatever icon it had.
                if (page.getIcon() != 0) {
                    tab.setIcon(page.getIcon());
                }
            }
        }
    }
}
