package me.ele.saas.retail.base.pager.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import me.ele.saas.retail.base.pager.page.PageInfo;

/**
 * Pager over PageInfo entries: each page is its fragment class, given the page's React app name and
 * launch options, and added under the page id as its tag.
 */
public class GeneralFragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    /**
     * This is the adapter's own list. setPagerAdapterData copies into it, so later changes to the
     * caller's list do nothing.
     */
    private final List<PageInfo> pageInfos = new ArrayList<>();
    private FragmentTransaction curTransaction;
    private Fragment currentPrimaryItem;

    public GeneralFragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setPagerAdapterData(List<PageInfo> pages) {
        pageInfos.clear();
        if (pages != null) {
            pageInfos.addAll(pages);
        }
        notifyDataSetChanged();
    }

    public List<PageInfo> getPageInfos() {
        // This is the live list. Changes made through it reach the pager only after
        // notifyDataSetChanged.
        return pageInfos;
    }

    @Override
    public int getCount() {
        return pageInfos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageInfos.get(position).getPageTitle();
    }

    public Fragment getItem(int position) {
        PageInfo info = pageInfos.get(position);
        try {
            // The fragment class needs a public no-argument constructor. Any failure becomes an
            // IllegalStateException naming the page id.
            Fragment fragment = info.getFragmentClazz().newInstance();
            Bundle args = new Bundle();
            args.putString("appName", info.getRnAppName());
            args.putString("pageId", info.getPageId());
            if (info.getRnLaunchOptions() != null) {
                args.putBundle("initial", info.getRnLaunchOptions());
            }
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            throw new IllegalStateException("can not create page " + info.getPageId(), e);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // One transaction collects the adds and attaches of an update and is committed in
        // finishUpdate.
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // The page id is the fragment tag, so ids must be unique. A fragment already in the
        // manager under that tag is attached again rather than created anew.
        String tag = pageInfos.get(position).getPageId();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            curTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            curTransaction.add(container.getId(), fragment, tag);
        }
        // New and reattached pages start hidden. Only setPrimaryItem shows one.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The page stays attached: its fragment keeps one React root view and starts its app once.
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (curTransaction != null) {
            // commitNow creates the views before the pager matches them in isViewFromObject.
            // AllowingStateLoss keeps an update after state saving from throwing.
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull android.view.View view, @NonNull Object object) {
        return ((Fragment) object).getView() == view;
    }
}
