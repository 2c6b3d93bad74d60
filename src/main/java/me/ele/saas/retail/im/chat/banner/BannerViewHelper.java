/*
 * Supplies the chat screen's banner slot. When attached with a bundle carrying a conversation id,
 * it looks up that conversation, and only for group conversations fetches the order list and swaps
 * an OrderImDetailView into the parent. Both lookups are asynchronous, so the isAttached flag,
 * shared by onAttach, the order callback and onDetach, stops a late result from touching the
 * parent after detach. The Bundle given to onAttach is reused on every page change: it is filled
 * with the selected order and the conversation name and handed back through the listener.
 */
package me.ele.saas.retail.im.chat.banner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valravel.retail.im.impl.manager.helper.MangerHelper;

import java.util.List;

import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.limoo.LIMManager;
import me.ele.im.uikit.EIMBannerListener;
import me.ele.im.uikit.EIMBannerView;
import me.ele.im.uikit.EIMCallback;
import me.ele.saas.retail.im.IMUtils;
import me.ele.saas.retail.im.chat.banner.model.UserOrderInfoListBean;
import me.ele.saas.retail.mtop.callback.MtopDataCallback;
import me.ele.saas.retail.service.IMService;

public class BannerViewHelper implements EIMBannerView {

    /**
     * Set true in onAttach and false in onDetach, and read in the order-request callback to drop
     * results that return after detach.
     */
    private boolean isAttached = false;

    @Override
    public void onAttach(ViewGroup parent, Bundle data, EIMBannerListener listener) {
        // Set before the input checks, so the flag reads true even when this call returns early.
        isAttached = true;
        if (parent == null || parent.getContext() == null || data == null) {
            return;
        }

        final String conversationId = data.getString(IMUtils.IM_VIEW_CID_DATA);
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }

        // The lookup uses the role-prefixed id of the current user, and its result arrives through
        // the callback rather than as a return value.
        LIMManager.getEIMConversation(MangerHelper.getRolePrefixedUserId(), conversationId, new EIMCallback<EIMConversation>() {
            @Override
            public void onResult(EIMConversation conv) {
                if (isGroupConversation(conv)) {
                    loadOrderInfo(parent, data, listener, conv);
                }
            }
        });
    }

    /**
     * A conversation counts as a group only when its remote extension "groupType" is exactly "1"
     * or "2". A null conversation, a missing key (which defaults to an empty string) or any other
     * value gives false.
     */
    private boolean isGroupConversation(EIMConversation conv) {
        boolean isGroup = false;
        if (conv != null) {
            String groupType = conv.getRemoteExt("groupType", "");
            if ("1".equals(groupType) || "2".equals(groupType)) {
                isGroup = true;
            }
        }
        return isGroup;
    }

    /**
     * Requests order info by conversation id. A null or empty result leaves the banner slot
     * untouched.
     */
    private void loadOrderInfo(ViewGroup parent, Bundle data, EIMBannerListener listener, EIMConversation conv) {
        IMService.imGetOrderInfo(conv.getId(), new MtopDataCallback<List<UserOrderInfoListBean>>() {
            @Override
            public void onRequestComplete(String retCode, String retMsg, List<UserOrderInfoListBean> result) {
                if (result != null && result.size() > 0) {
                    UserOrderInfoListBean orderInfo = result.get(0);
                    // Only the first entry must be non-null, but the whole list, first entry
                    // included, is passed on to build the pages.
                    if (isAttached && orderInfo != null) {
                        showOrderBanner(parent, data, listener, orderInfo, result, conv);
                    }
                }
            }
        });
    }

    private void showOrderBanner(ViewGroup parent, Bundle data, EIMBannerListener listener,
                                 UserOrderInfoListBean orderInfo, List<UserOrderInfoListBean> result,
                                 EIMConversation conv) {
        IOrderIMContainerProxy orderIMContainerProxy = new OrderImDetailView(parent.getContext());
        orderIMContainerProxy.updateView(orderInfo, result, new OrderImDetailView.OnIMBannerOperateCallBack() {
            @Override
            public void onPageChange(UserOrderInfoListBean bean) {
                if (listener != null && bean != null) {
                    // Writes into the caller's Bundle, so each page change overwrites the previous
                    // selection under the same keys before the listener is told.
                    data.putSerializable(IMUtils.IM_VIEW_DATA, bean);
                    data.putString("title", conv.getName());
                    listener.onSlideUpdate(data);
                }
            }
        });
        // Clears whatever the parent held, so only this banner remains in it.
        parent.removeAllViews();
        parent.addView((View) orderIMContainerProxy);
    }

    @Override
    public void onDetach(ViewGroup parent) {
        isAttached = false;
    }
}
