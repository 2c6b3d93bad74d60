package me.ele.im.uikit.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static me.ele.im.uikit.message.CustomCardsFromChatTest.text;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import local.server.ImOrderApis;
import local.server.RetailServer;
import me.ele.im.limoo.activity.ChatSession;
import me.ele.im.uikit.R;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.im.chat.IMChatActivity;
import me.ele.saas.retail.rn.DefaultReactNativeActivity;

/** A message's order link opens the order chooser with the server's orders; the chosen one is confirmed and its page opens. */
@RunWith(RobolectricTestRunner.class)
public class OrderChoiceFromChatTest {

    /**
     * Builds an order in which only foods, amount and bizUrl vary.
     */
    static JSONObject order(String foods, String amount, String bizUrl) throws Exception {
        return new JSONObject().put("foods", foods).put("amount", amount).put("foodSizeDesc", "共1件")
                .put("orderStatusDesc", "已完成").put("orderCreatedTime", "12-12 18:30").put("bizUrl", bizUrl);
    }

    @Test
    public void orderLinkListsTheServersOrdersForItsSceneAndConfirmsTheChosenOne() throws Exception {
        IMChatActivity chat = ChatSession.openWithCustomer("single-store-customer", "东西坏了，能理赔吗");
        ImOrderApis orders = ImOrderApis.of(RetailServer.get());
        orders.addOrder("15", order("有机小番茄 500g", "¥9.9", "saasretail://native?pageName=orderDetail&orderId=3001"));
        orders.addOrder("15", order("鲜牛奶 1L", "¥12.5", "saasretail://native?pageName=orderDetail&orderId=3002"));
        // This order belongs to scene "0", so it must not be listed for scene 15.
        orders.addOrder("0", order("苹果 1kg", "¥15.0", "retail://address?orderId=3003"));
        // a rich text whose link leads the chat's role (the IM uikit's default, ELEME: the chat is
        // opened with no role info) to the claim scene's order choice
        CustomCardsFromChatTest.deliverCard("single-store-customer", 9, "{\"content\":\"请%s\",\"textMsgList\":[{\"content\":\"选择要理赔的订单\","
                + "\"targetUrlList\":[{\"role\":10,\"url\":\"eim://order?scene=15\"}]}]}");
        ChatSession.waitUntil(() -> ChatSession.rowWithText(chat, "请选择要理赔的订单") != null);

        TextView text = ChatSession.rowWithText(chat, "请选择要理赔的订单").findViewById(R.id.text);
        Spanned spanned = (Spanned) text.getText();
        // The span's onClick is called directly. performClick on the TextView does not reach a
        // ClickableSpan.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
        ChatSession.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("选择要理赔的订单", ((TextView) sheet.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = sheet.findViewById(R.id.rv_list);
        // The dialog's list has no children until it is measured and laid out. A 1080×1920 pass
        // gives both rows room.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Only the two scene-15 orders are listed, in the order they were added.
        assertEquals(2, list.getChildCount());
        assertEquals("有机小番茄 500g", text(list.getChildAt(0), R.id.tv_title));
        assertEquals("¥9.9", text(list.getChildAt(0), R.id.tv_price));
        assertEquals("鲜牛奶 1L", text(list.getChildAt(1), R.id.tv_title));
        assertEquals("已完成", text(list.getChildAt(1), R.id.tv_order_status));

        list.getChildAt(1).performClick();
        ChatSession.settle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Choosing an order closes the sheet and opens the confirm dialog in its place.
        assertFalse(sheet.isShowing());
        assertEquals("确认要理赔的订单", ((TextView) confirm.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("去理赔", ((TextView) confirm.findViewById(R.id.bt_confirm)).getText().toString());
        assertEquals("鲜牛奶 1L", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());

        // the order's link goes to the app's message callback, which opens it through the app's router
        confirm.findViewById(R.id.bt_confirm).performClick();
        ChatSession.settle();
        assertFalse(confirm.isShowing());
        Activity page = AppSession.next();
        assertTrue(page instanceof DefaultReactNativeActivity);
        // The orderId comes from the chosen order's bizUrl (3002) and is passed in the "initial"
        // bundle.
        assertEquals("3002", page.getIntent().getBundleExtra("initial").getString("orderId"));
    }
}
