package me.ele.saas.retail.base.pager;

import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.valravel.ebai.baselib.R;
import com.valravel.ebai.baselib.fragment.BaseFragment;

import java.util.List;

import me.ele.saas.retail.base.pager.adapter.GeneralFragmentPagerAdapter;
import me.ele.saas.retail.base.pager.page.PageInfo;
import me.ele.saas.retail.utils.LogUtils;

@SuppressWarnings("HardCodedStringLiteral")
public abstract class PagerReactFragment extends BaseFragment {
    /**
     * Each fragment keeps its own TabUpdater, since init is passed this fragment's views and
     * adapter.
     */
    private final TabUpdater tabUpdater = new TabUpdater();
    protected ViewPager viewPager;
    protected TabLayout tabLayout;

    protected GeneralFragmentPagerAdapter pagerAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(onGetLayoutRes(), container, false);
    }

    protected int onGetLayoutRes() {
        return R.layout.fragment_pager_react;
    }

    protected View titleBar;
    protected TextView tvTitle;
    protected ImageView ivLeft, ivRight;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.viewPager);
        tabLayout = view.findViewById(R.id.tabLayout);

        titleBar = view.findViewById(R.id.titleBar);
        tvTitle = view.findViewById(R.id.tvTitle);
        ivLeft = view.findViewById(R.id.ivLeft);
        ivRight = view.findViewById(R.id.ivRight);

        // The child fragment manager is used because these pages are nested inside this fragment.
        pagerAdapter = new GeneralFragmentPagerAdapter(getChildFragmentManager());
        List<PageInfo> tabs = onGetTabs();
        // Tab data must be set before setAdapter so the pager sees the full count on first layout.
        pagerAdapter.setPagerAdapterData(tabs);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the adapter, so it must follow setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        // Subclasses control tab updates through supportUpdateTab(); the default here is true.
        tabUpdater.init(tabLayout, viewPager, pagerAdapter, supportUpdateTab());
    }

    protected boolean supportUpdateTab() {
        return true;
    }

    protected abstract List<PageInfo> onGetTabs();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Does nothing if the view is not yet created or tabId matches no page.
     */
    public void switchPagerTab(String tabId) {
        if (pagerAdapter != null) {
            List<PageInfo> pages = pagerAdapter.getPageInfos();
            if (pages != null) {
                // indexOf matches this probe PageInfo, built from the id alone, against the real
                // pages, so it relies on PageInfo equality over that id.
                PageInfo pageInfo = new PageInfo(tabId);
                int index = pages.indexOf(pageInfo);
                LogUtils.d("PagerReactFragment", "switchPagerTab: tabId=%s,index=%d", tabId, index);
                if (null != viewPager  && index != -1) {
                    viewPager.setCurrentItem(index);
                }
            }
        }
    }
}
