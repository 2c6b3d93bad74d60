package me.ele.saas.retail.activity.bookinggoods;

import android.os.Bundle;
import android.view.View;

import java.util.List;

import me.ele.saas.retail.R;
import me.ele.saas.retail.base.pager.PagerReactFragment;
import me.ele.saas.retail.base.pager.page.PageInfo;

@SuppressWarnings("HardCodedStringLiteral")
public class BookingOrderPagerFragment extends PagerReactFragment {

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    titleBar.setVisibility(View.VISIBLE);
    tvTitle.setText(R.string.booking_order_nativeTitle);
    ivRight.setVisibility(View.GONE);
    // Mode 0 is passed straight to TabLayout; this holds the six order-status tabs in their chosen
    // layout mode.
    tabLayout.setTabMode(0);

    ivLeft.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // getActivity() can be null once the fragment is detached, so a late click does nothing
        // rather than throw.
        if ((getActivity() != null)) {
          getActivity().finish();
        }
      }
    });
  }

  @Override
  protected List<PageInfo> onGetTabs() {
    return RNComponents.getOrderListTabs();
  }

  @Override
  protected boolean supportUpdateTab() {
    return false;
  }
}
