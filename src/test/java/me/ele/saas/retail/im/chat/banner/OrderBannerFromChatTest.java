package me.ele.saas.retail.im.chat.banner;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.alibaba.dingpaas.base.DPSUserId;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import local.im.ImEngine;
import local.server.ImOrderApis;
import local.server.RetailServer;
import me.ele.im.limoo.activity.ChatSession;
import me.ele.saas.retail.im.R;
import me.ele.saas.retail.im.chat.IMChatActivity;

/** An order's group chat shows its customer's orders in the banner above the chat. */
@RunWith(RobolectricTestRunner.class)
public class OrderBannerFromChatTest {
    static final String CID = "group-order";

    @Test
    public void theBannerShowsTheCustomersOrder() throws Exception {
        DPSUserId store = ChatSession.logIn();
        ImEngine.get().openGroup(CID, "订单群", store, ChatSession.CUSTOMER);
        ImEngine.get().setConversationExtension(CID, "groupType", "1");
        ImEngine.get().deliverText(CID, ChatSession.CUSTOMER, "送到哪了");
        ImOrderApis orders = ImOrderApis.of(RetailServer.get());
        // An order of another buyer; the banner must leave it out.
        orders.addOrder("0", new JSONObject().put("buyerId", ChatSession.OTHER_CUSTOMER.uid).put("statusText", "已完成").put("payFee", 990));
        orders.addOrder("0", new JSONObject().put("buyerId", ChatSession.CUSTOMER.uid).put("statusText", "配送中")
                .put("payFee", 1990).put("outOrderId", "3001"));
        IMChatActivity chat = ChatSession.open(CID);

        ChatSession.waitUntil(() -> chat.findViewById(R.id.tv_im_banner_title) != null);
        // The title is the order's statusText.
        assertEquals("配送中", ((TextView) chat.findViewById(R.id.tv_im_banner_title)).getText().toString());
        // payFee is in hundredths: 1990 shows as 19.90.
        assertEquals("下单金额：19.90元", ((TextView) chat.findViewById(R.id.tv_im_banner_pay_fee)).getText().toString());
        // One page, because only the chat customer's order is shown.
        assertEquals(1, ((WrapContentViewPage) chat.findViewById(R.id.id_viewpager)).getAdapter().getCount());
    }
}
