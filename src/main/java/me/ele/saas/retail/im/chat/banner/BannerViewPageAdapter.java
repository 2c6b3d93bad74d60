/*
 * Builds one inflated order card per order up front and serves those fixed views to a ViewPager.
 * Each card shows the status text, the action text (with a default), the formatted pay time and
 * the fee, and routes to the order's page when tapped. instantiateItem attaches the prebuilt view
 * for a position and destroyItem detaches it, so views are reused rather than recreated. getCount
 * is the number of cards built.
 */
package me.ele.saas.retail.im.chat.banner;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.ele.saas.retail.im.R;
import me.ele.saas.retail.im.chat.banner.model.UserOrderInfoListBean;
import me.ele.saas.retail.router.core.AppRouter;
import me.ele.saas.retail.utils.StringUtil;

public class BannerViewPageAdapter extends PagerAdapter {

    /**
     * Prebuilt pages indexed by position. updateView only appends, so calling it again adds cards
     * after the existing ones.
     */
    private final List<View> views = new ArrayList<>();

    public BannerViewPageAdapter(LayoutInflater inflater, List<UserOrderInfoListBean> list, ViewGroup parent) {
        updateView(inflater, list, parent);
    }

    /**
     * A null or empty list adds no pages.
     */
    public void updateView(LayoutInflater inflater, List<UserOrderInfoListBean> list, ViewGroup parent) {
        if (list == null || list.isEmpty()) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            final UserOrderInfoListBean imOrder = list.get(i);

            // Inflated against the parent for its layout params but not attached; instantiateItem
            // attaches it later.
            View imOrderBanner = inflater.inflate(R.layout.item_im_order_banner, parent, false);

            if (imOrder == null) {
                return;
            }

            // 点击订单卡片跳转到订单详情
            imOrderBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Prefers the server-supplied actionUrl. If that is empty, a native
                    // order-detail route is built from outOrderId and channelType; for example, id
                    // 123 and channel 1 give "...orderId=123&channelType=1".
                    String route = imOrder.actionUrl;
                    if (TextUtils.isEmpty(route)) {
                        route = String.format(Locale.US, "saasretail://native?pageName=orderDetail&orderId=%s&channelType=%s", imOrder.outOrderId, imOrder.channelType);
                    }
                    AppRouter.getInstance().dispatch(route, null);
                }
            });

            TextView titleTextView = imOrderBanner.findViewById(R.id.tv_im_banner_title);
            TextView detailTextView = imOrderBanner.findViewById(R.id.tv_im_banner_detail);
            TextView imBannerPayTime = imOrderBanner.findViewById(R.id.tv_im_banner_pay_time);
            TextView imBannerPayFee = imOrderBanner.findViewById(R.id.tv_im_banner_pay_fee);

            titleTextView.setText(imOrder.statusText);
            // Falls back to the fixed label when actionText is null or empty.
            detailTextView.setText(TextUtils.isEmpty(imOrder.actionText) ? "查看订单详情" : imOrder.actionText);
            imBannerPayTime.setText(String.format("下单时间：%s", StringUtil.formatLocalDataTime(imOrder.payTime, "yyyy年MM月dd日 HH:mm")));
            // payFee is an int divided by 100 with two decimals, so 1999 shows as 19.99. Locale.US
            // keeps the dot as the decimal separator.
            imBannerPayFee.setText(String.format(Locale.US, "下单金额：%.2f元", imOrder.payFee / 100f));

            views.add(imOrderBanner);

        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            container.removeView((View) object);
        } catch (Exception e) {
            // 忽略移除View时的异常
        }
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

}
