package me.ele.saas.retail.activity.bookinggoods;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.ele.saas.retail.R;
import me.ele.saas.retail.base.pager.PureReactFragment;
import me.ele.saas.retail.base.pager.page.PageInfo;

@SuppressWarnings({"HardCodedStringLiteral", "SameParameterValue"})
public class RNComponents {
    public static List<PageInfo> getBookingGoodsTabs() {
        // pages, titles and icons are matched by index and must keep the same length and order; a
        // shorter titles or icons list throws inside the loop.
        List<String> pages = Arrays.asList("bookingGoods", "shoppingCart", "goodsOrder");
        List<String> titles = Arrays.asList("要货", "购物车", "要货单");
        List<Integer> icons = Arrays.asList(R.drawable.stated_tab_booking, R.drawable.stated_tab_shopping_cart, R.drawable.stated_tab_order);
        List<PageInfo> pageInfos = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            String page = pages.get(i);
            Class clazz = PureReactFragment.class;
            // Only the order tab hosts a nested pager of status tabs; every other tab is a single
            // React component.
            if (page.equals("goodsOrder")) {
                clazz = BookingOrderPagerFragment.class;
            }
            // The page id serves as both the tab id and the component name; handleIntent finds
            // tabs by this id.
            PageInfo info = new PageInfo(page, clazz, page);
            info.setPageTitle(titles.get(i));
            info.setIcon(icons.get(i));
            pageInfos.add(info);
        }

        return pageInfos;
    }


    public static List<PageInfo> getOrderListTabs() {
        // pages and titles must keep the same length and order, since the loop reads both by
        // index.
        List<String> pages = Arrays.asList("all", "waitAccept", "waitDeliverGoods", "receiveGoods", "finish", "cancel");
        List<String> titles = Arrays.asList("全部", "待接单", "待发货", "待收货", "已完成", "已取消");

        List<PageInfo> pageInfos = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            Bundle bundle = new Bundle();
            String page = pages.get(i);
            bundle.putString("orderListType", page);
            // All six tabs render the same "goodsOrder" component and differ only by the
            // orderListType launch option, e.g. "waitAccept" for the second tab.
            PageInfo info = new PageInfo(page, PureReactFragment.class, "goodsOrder");
            info.setPageTitle(titles.get(i));
            info.setRnLaunchOptions(bundle);
            pageInfos.add(info);
        }
        return pageInfos;
    }
}
