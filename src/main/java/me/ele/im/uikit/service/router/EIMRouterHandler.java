package me.ele.im.uikit.service.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import me.ele.im.uikit.AppUtils;
import me.ele.im.uikit.bean.OrderListBean;
import me.ele.im.uikit.coupon.CouponHelper;
import me.ele.im.uikit.network.EIMHttpService;
import me.ele.im.uikit.order.OrderUtils;

/**
 * 标准化
 * 协议：eim://order?scene=0/1
 * scene=0 选择要改地址的订单；
 * scene=1 选择要改手机号的订单;
 * scene=11 选择要发票的订单;
 * scene=15 选择要理赔的订单;
 */
public class EIMRouterHandler implements IRouterHandler {

    @Override
    public boolean route(final Context context, String url) {
        try {
            if (TextUtils.isEmpty(url) || !url.startsWith("eim://order")) {
                return false;
            }
            Uri uri = Uri.parse(url);
            final String scene = uri.getQueryParameter("scene");
            String title = "";
            // Switching on a null string throws a NullPointerException, so a url without a scene
            // lands in the catch and returns false. An unknown scene such as "5" gets the generic
            // title.
            switch (scene) {
                case "0":
                    title = "选择要改地址的订单";
                    break;
                case "1":
                    title = "选择要修改手机号的订单";
                    break;
                case "11":
                    title = "选择要开发票的订单";
                    break;
                case "15":
                    title = "选择要理赔的订单";
                    break;
                default:
                    title = "请选择要修改的订单";
                    break;
            }

            // title is reassigned above, so it is copied into a final local before the anonymous
            // callback can capture it.
            final String finalTitle = title;
            CouponHelper.requestOrderList(scene, new EIMHttpService.ResponseCallback.DefaultResponseCallback<OrderListBean>() {
                @Override
                public void onSuccess(int status, OrderListBean entity, Map<String, List<String>> headers) {
                    super.onSuccess(status, entity, headers);
                    if (entity != null && entity.orderList != null) {
                        entity.title = finalTitle;
                        entity.scene = scene;
                        // The response is asynchronous and the screen may be gone by the time it
                        // arrives, so the order list is shown only while the context is active.
                        if (AppUtils.isActive(context)) {
                            OrderUtils.showOrder(context, entity);
                        }
                    }
                }

                @Override
                public void onFailure(String errorCode, String msg) {
                    super.onFailure(errorCode, msg);
                    // A failure only shows a toast, because route has already returned true.
                    AppUtils.showToast("服务器好像出错了...");
                }
            });
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }
}
