package me.ele.saas.retail.activity.bookinggoods;

import android.os.Bundle;
import android.view.View;

import java.util.List;

import me.ele.saas.retail.base.pager.PagerReactFragmentActivity;
import me.ele.saas.retail.base.pager.page.PageInfo;

@SuppressWarnings("HardCodedStringLiteral")
public class BookingGoodsActivity extends PagerReactFragmentActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate, which inflates the layout and assigns viewPager and divider;
    // calling earlier would find both null.
    if (viewPager != null) {
      // Swiping is turned off, so pages change only through the bottom tabs or handleIntent.
      viewPager.setScrollble(false);
    }
    if (divider != null) {
      divider.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected List<PageInfo> onGetTabs() {
    return RNComponents.getBookingGoodsTabs();
  }

}
