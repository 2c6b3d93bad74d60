/*
 * Inflates a container layout that holds a WrapContentViewPage, and on updateView fills it with
 * one page per order through BannerViewPageAdapter. Page selections are forwarded to the caller's
 * callback together with the matching order. The first order is reported directly, because the
 * page listener is registered only after the pager has been set to page zero. The inflater and
 * pager are set up in the constructor chain, which every constructor reaches through initView.
 */
package me.ele.saas.retail.im.chat.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.valravel.ebai.util.AppUtils;

import java.util.List;

import me.ele.im.base.utils.Utils;
import me.ele.saas.retail.im.R;
import me.ele.saas.retail.im.chat.banner.model.UserOrderInfoListBean;

public class OrderImDetailView extends LinearLayout implements IOrderIMContainerProxy {

    private String className = OrderImDetailView.class.getSimpleName();

    private WrapContentViewPage viewPager;

    private LayoutInflater inflater;

    public OrderImDetailView(Context context) {
        this(context, null);
    }

    public OrderImDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderImDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        inflater = LayoutInflater.from(context);

        // Attached to this layout, so the container's children become children of this view.
        View view = inflater.inflate(R.layout.item_im_order_banner_container, this, true);

        viewPager = view.findViewById(R.id.id_viewpager);
    }

    @Override
    public void updateView(UserOrderInfoListBean bean, List<UserOrderInfoListBean> orderList, OnIMBannerOperateCallBack callBackListener) {
        if (getContext() == null) {
            return;
        }

        // Sets a 9 dp gap between pages, converted to pixels with the application context.
        viewPager.setPageMargin(Utils.dp2px(AppUtils.getApplicationContext(), 9));

        // This view is passed only as the parent for inflating the cards' layout params.
        BannerViewPageAdapter bannerViewPageAdapter = new BannerViewPageAdapter(inflater, orderList, this);

        viewPager.setAdapter(bannerViewPageAdapter);

        viewPager.setCurrentItem(0);// 设置初始位置

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reports the order at the newly selected index. Any exception from the lookup or
                // the callback is logged and dropped.
                try {
                    UserOrderInfoListBean curOrderData = orderList.get(position);
                    callBackListener.onPageChange(curOrderData);
                } catch (Exception e) {
                    Log.e("TAG", "OrderImDetailView error :" + e);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Reports the first order at once, since the listener above would not hear the initial
        // selection of page zero.
        if (orderList.size() > 0) {
            if(callBackListener != null) {
                callBackListener.onPageChange(orderList.get(0));
            }
        }

    }

    /**
     * Implemented by BannerViewHelper to receive the order shown on the current page.
     */
    public interface OnIMBannerOperateCallBack {

        void onPageChange(UserOrderInfoListBean curOrderData);
    }

}
