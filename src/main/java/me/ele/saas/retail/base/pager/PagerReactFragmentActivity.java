package me.ele.saas.retail.base.pager;

import android.content.Intent;
import com.google.android.material.tabs.TabLayout;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.aes.AES;
import com.valravel.ebai.widget.commonui.pager.ScrollViewPager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.List;

import me.ele.saas.retail.R;
import me.ele.saas.retail.base.BaseEBaiActivity;
import me.ele.saas.retail.base.pager.adapter.GeneralFragmentPagerAdapter;
import me.ele.saas.retail.base.pager.page.PageInfo;
import me.ele.saas.retail.utils.LogUtils;

@SuppressWarnings("HardCodedStringLiteral")
public abstract class PagerReactFragmentActivity extends BaseEBaiActivity implements DefaultHardwareBackBtnHandler, IReactFragmentContainer {

  public static final String TAG = PagerReactFragmentActivity.class.getSimpleName();
  private List<PageInfo> tabs;
  private GeneralFragmentPagerAdapter pagerAdapter;
  protected ScrollViewPager viewPager;
  protected TabLayout tabLayout;
  protected View divider;
  protected Handler uiHandler = new Handler();
  private final TabUpdater tabUpdater = new TabUpdater();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pager_react_fragment_tab_bottom);
    divider = findViewById(R.id.divider);

    viewPager = findViewById(R.id.viewPager);
    tabLayout = findViewById(R.id.tabLayout);
    pagerAdapter = new GeneralFragmentPagerAdapter(getSupportFragmentManager());
    // tabs is kept so handleIntent can look up a pageId without going through the adapter.
    tabs = onGetTabs();
    pagerAdapter.setPagerAdapterData(tabs);
    viewPager.setAdapter(pagerAdapter);
    tabLayout.setupWithViewPager(viewPager);
    tabUpdater.init(tabLayout, viewPager, pagerAdapter, supportUpdateTab());

    // Handled after the pager is set up, because it may call setCurrentItem.
    handleIntent(getIntent());

    AES.switchPage(this.getClass().getSimpleName());
  }

  /**
   * Kept apart so the delayed runnable calls a fixed method with pageId and subTab captured at
   * post time.
   */
  private void forwardSwitchTab(String pageId, String subTabId) {
    switchFragmentTab(pageId, subTabId);
  }

  private void handleIntent(Intent intent) {
    try {
      String pageId = intent.getStringExtra("pageId");
      String subTab = intent.getStringExtra("subTab");
      LogUtils.d("parseRouteParams", " pageId=%s, subTab: %s", pageId, subTab);
      // onGetTabs may return null; routing is then skipped.
      if (tabs == null) {
        return;
      }
      if (!TextUtils.isEmpty(pageId)) {
        PageInfo pageInfo = new PageInfo(pageId);
        int index = tabs.indexOf(pageInfo);
        if (index != -1) {
          // Selecting the page first lets the pager create and attach its fragment, which the
          // delayed subTab switch then looks up by tag.
          viewPager.setCurrentItem(index);
          if (!TextUtils.isEmpty(subTab)) {
            // wait for the page fragment to be attached before switching its sub tab
            uiHandler.postDelayed(()->forwardSwitchTab(pageId, subTab), 500);
          }
        }
      }
    } catch (Exception e) {
      // Bad intent extras are logged only; the activity stays on its current page.
      e.printStackTrace();
    }
  }

  private void switchFragmentTab(String fragmentTag, String tabId) {
    try {
      FragmentManager fragmentManager = getSupportFragmentManager();
      // Relies on the adapter tagging fragments with the page id; if the fragment is missing or is
      // not a PagerReactFragment, nothing changes.
      Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
      if (fragment instanceof PagerReactFragment) {
        ((PagerReactFragment) fragment).switchPagerTab(tabId);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // The React instance manager sees the new intent before tabs are rerouted.
    getReactInstanceManager().onNewIntent(intent);
    handleIntent(intent);
  }

  @Override
  protected void onResume() {
    super.onResume();
    getReactInstanceManager().onHostResume(this, this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    getReactInstanceManager().onHostPause(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    getReactInstanceManager().onHostDestroy(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    getReactInstanceManager().onActivityResult(this, requestCode, resultCode, data);
  }

  @Override
  public void invokeDefaultOnBackPressed() {
    // Called by React Native when JS does not handle back, finishing with the normal activity
    // behaviour.
    super.onBackPressed();
  }

  @Override
  public void onBackPressed() {
    // This null check is needed here, whereas the other lifecycle forwards assume a manager is
    // present.
    if (getReactInstanceManager() != null) {
      getReactInstanceManager().onBackPressed();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    getReactInstanceManager().onWindowFocusChange(hasFocus);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    getReactInstanceManager().onConfigurationChanged(this, newConfig);
  }

  protected abstract List<PageInfo> onGetTabs();

  protected boolean supportUpdateTab() {
    // The activity's tabs are static by default, unlike PagerReactFragment, where the default is
    // true.
    return false;
  }

  /** The React host of the application, which the tabs' React fragments render with. */
  @Override
  public com.facebook.react.ReactInstanceManager getReactInstanceManager() {
    return ((com.facebook.react.ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
  }
}
