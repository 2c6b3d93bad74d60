/*
 * Lets BannerViewHelper fill an order banner container through updateView without depending on the
 * concrete view class.
 */
package me.ele.saas.retail.im.chat.banner;

import java.util.List;

import me.ele.saas.retail.im.chat.banner.model.UserOrderInfoListBean;

public interface IOrderIMContainerProxy {

    void updateView(UserOrderInfoListBean orderInfo, List<UserOrderInfoListBean> list, OrderImDetailView.OnIMBannerOperateCallBack callBack);

}
