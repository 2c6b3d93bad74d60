package me.ele.im.uikit.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dingpaas.aim.AIMMsgContent;
import com.alibaba.dingpaas.aim.AIMMsgContentType;
import com.alibaba.dingpaas.aim.AIMMsgCustomContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import local.im.ImEngine;
import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.limoo.activity.ChatSession;
import me.ele.im.uikit.R;
import me.ele.saas.retail.im.chat.IMChatActivity;

/** A coupon, a goods card, an announcement and a leave-your-phone card a customer's side sends show in the chat; tapping them goes to the app's message callback. */
@RunWith(RobolectricTestRunner.class)
public class CustomCardsFromChatTest {

    static void deliverCard(String cid, int customType, String json) {
        deliverCard(cid, customType, json, new HashMap<>());
    }

    static void deliverCard(String cid, int customType, String json, HashMap<String, String> extension) {
        AIMMsgContent content = new AIMMsgContent();
        content.contentType = AIMMsgContentType.CONTENT_TYPE_CUSTOM;
        content.customContent = new AIMMsgCustomContent();
        content.customContent.type = customType;
        content.customContent.binaryData = json.getBytes();
        ImEngine.get().deliver(cid, ChatSession.CUSTOMER, content, extension);
    }

    static View rowWith(IMChatActivity chat, int id) {
        RecyclerView list = ChatSession.messageList(chat);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Waits until a row on screen shows a text that starts with the given one, and gives that text (of the last such row). */
    private static String waitForText(IMChatActivity chat, String start) {
        String[] shown = new String[1];
        ChatSession.waitUntil(() -> {
            RecyclerView list = ChatSession.messageList(chat);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.text);
                if (text != null && text.getText().toString().startsWith(start)) {
                    shown[0] = text.getText().toString();
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    @Test
    public void couponAndGoodsCardsShowTheirValuesAndTakeTaps() throws Exception {
        IMChatActivity chat = ChatSession.openWithCustomer("single-store-customer", "有优惠吗");
        deliverCard("single-store-customer", 3, "{\"title\":\"店铺红包\",\"subTitle\":\"满30可用\","
                + "\"redPacketAmount\":\"5\",\"redPacketAmountLimit\":\"满30元可用\",\"redPacketTimeLimit\":\"24小时内有效\",\"redPacketId\":88}");
        deliverCard("single-store-customer", 7, "{\"shopId\":\"1001\",\"shopName\":\"有机小番茄 500g\","
                + "\"saleCount\":\"月售120\",\"goodEvaluationRate\":\"好评率98%\",\"realPrice\":\"¥9.9\",\"originPrice\":\"12.8\"}");
        ChatSession.waitUntil(() -> rowWith(chat, R.id.tv_amount) != null && rowWith(chat, R.id.tv_price_real) != null);

        View coupon = rowWith(chat, R.id.tv_amount);
        assertEquals("店铺红包", text(coupon, R.id.msg_title));
        assertEquals("满30可用", text(coupon, R.id.msg_content));
        assertEquals("5", text(coupon, R.id.tv_amount));
        assertEquals("满30元可用", text(coupon, R.id.tv_amount_limit));
        assertEquals("24小时内有效", text(coupon, R.id.tv_time_limit));

        View goods = rowWith(chat, R.id.tv_price_real);
        assertEquals("有机小番茄 500g", text(goods, R.id.tv_title));
        assertEquals("月售120  好评率98%", text(goods, R.id.tv_subtitle));
        assertEquals("¥9.9", text(goods, R.id.tv_price_real));
        assertEquals("¥12.8", text(goods, R.id.tv_price_origin));
        TextView origin = goods.findViewById(R.id.tv_price_origin);
        assertTrue((origin.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        // neither card names a target for the store's app, and the app's message callback opens
        // nothing for them: the taps leave the chat where it is
        coupon.performClick();
        goods.findViewById(R.id.layout_content).performClick();
        ChatSession.settle();
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertNotNull(rowWith(chat, R.id.tv_amount));
    }

    @Test
    public void rowReusedForGoodsWithoutOriginalPriceShowsNoOriginalPrice() throws Exception {
        IMChatActivity chat = ChatSession.openWithCustomer("single-store-customer", "有什么推荐");
        for (int i = 0; i < 30; i++) {
            deliverCard("single-store-customer", 7, i < 15
                    ? "{\"shopId\":\"1001\",\"shopName\":\"特价番茄" + i + "\",\"realPrice\":\"¥6.6\"}"
                    : "{\"shopId\":\"1001\",\"shopName\":\"有机番茄" + i + "\",\"realPrice\":\"¥9.9\",\"originPrice\":\"12.8\"}");
        }
        ChatSession.waitUntil(() -> ChatSession.messageList(chat).getAdapter().getItemCount() > 30);
        RecyclerView list = ChatSession.messageList(chat);

        // the merchant scrolls up a row at a time, from the goods with a struck-through price to
        // the older ones without, whose rows are reused from the newer ones
        Set<View> withOriginalPrice = new HashSet<>();
        View reused = null;
        for (int step = 0; step < 20 && reused == null; step++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (row.findViewById(R.id.tv_title) == null) {
                    continue;
                }
                if (text(row, R.id.tv_title).startsWith("有机番茄")) {
                    withOriginalPrice.add(row);
                } else if (withOriginalPrice.contains(row)) {
                    reused = row;
                }
            }
            list.scrollBy(0, -list.getChildAt(0).getHeight());
        }
        assertNotNull(reused);
        assertTrue(text(reused, R.id.tv_title).startsWith("特价番茄"));
        assertEquals("¥6.6", text(reused, R.id.tv_price_real));
        assertEquals("", text(reused, R.id.tv_price_origin));
    }

    @Test
    public void customersOrderReminderShowsItsTitleAndDetail() throws Exception {
        IMChatActivity chat = ChatSession.openWithCustomer("single-store-customer", "我的订单怎么还没到");
        deliverCard("single-store-customer", 4001, "{\"title\":\"顾客催单\",\"detail\":\"已等待45分钟，请尽快出餐\",\"replies\":\"商家\",\"remind_id\":\"r-1\"}");
        ChatSession.waitUntil(() -> rowWith(chat, R.id.msg_title) != null);

        View reminder = rowWith(chat, R.id.msg_title);
        assertEquals("顾客催单", text(reminder, R.id.msg_title));
        assertEquals("已等待45分钟，请尽快出餐", text(reminder, R.id.msg_content));
    }

    @Test
    public void announcementShowsItsTitleAndContent() throws Exception {
        IMChatActivity chat = ChatSession.openWithCustomer("single-store-customer", "有新活动吗");
        deliverCard("single-store-customer", 13, "{\"defaultData\":{\"title\":\"店铺公告\",\"content\":\"本周末全场8折\"}}");
        ChatSession.waitUntil(() -> rowWith(chat, R.id.card_view) != null);

        View announcement = rowWith(chat, R.id.card_view);
        assertEquals("店铺公告", text(announcement, R.id.title));
        assertEquals("本周末全场8折", text(announcement, R.id.content));
    }

    @Test
    public void leaveInfoCardListsItsOffersWithThePhoneAndSubmitButton() throws Exception {
        IMChatActivity chat = ChatSession.openWithCustomer("single-store-customer", "怎么领到店礼");
        // the card's parts are shown to the role they name: the store's own
        int role = EIMUserManager.INT().getCurrentRoleType().appType;
        String forStore = "[{\"role\":" + role + "}]";
        HashMap<String, String> ext = new HashMap<>();
        ext.put("submitBtn", "{\"enable\":true,\"title\":\"提交手机号\"}");
        deliverCard("single-store-customer", 14, "{\"shortTitle\":\"留资\",\"mainTitle\":\"到店有礼\","
                + "\"activityListData\":{\"background\":\"#FFF3E0\",\"list\":[{\"title\":\"到店礼\",\"content\":\"进店送饮品\"}]},"
                + "\"phoneInfo\":{\"phone\":\"13812345678\",\"visible\":" + forStore
                + ",\"modifyBtnTitle\":{\"title\":\"修改\",\"actionUrl\":" + forStore + "}},"
                + "\"submitBtn\":{\"visible\":" + forStore + "}}", ext);
        ChatSession.waitUntil(() -> rowWith(chat, R.id.activity_list_container) != null);

        View card = rowWith(chat, R.id.activity_list_container);
        assertEquals("到店有礼", text(card, R.id.title));
        assertEquals("到店礼  进店送饮品", text(card, R.id.content));
        assertEquals("138****5678", text(card, R.id.phone_number_show));
        assertEquals("修改", text(card, R.id.phone_number_modify));
        assertEquals("提交手机号", text(card, R.id.submit));
        assertTrue(card.findViewById(R.id.submit).isClickable());
    }

    @Test
    public void systemNoticeShowsAnActionNameWithADollarSign() throws Exception {
        IMChatActivity chat = ChatSession.openWithCustomer("single-store-customer", "退款了吗");
        deliverCard("single-store-customer", 10, "{\"content\":\"订单已退款，%s\",\"textMsgList\":[{\"actionName\":\"查看US$5优惠券\"}]}");
        String notice = waitForText(chat, "订单已退款");

        assertEquals("订单已退款，查看US$5优惠券", notice);
    }

    @Test
    public void customersMultiTextShowsAnItemWithADollarSign() throws Exception {
        IMChatActivity chat = ChatSession.openWithCustomer("single-store-customer", "退款了吗");
        deliverCard("single-store-customer", 9, "{\"content\":\"已申请退款%s\",\"textMsgList\":[{\"content\":\"US$5\"}]}");
        String shown = waitForText(chat, "已申请退款");

        assertEquals("已申请退款US$5", shown);
    }

    @Test
    public void aLinkCardKeepsItsNumber() {
        assertEquals(EIMMessage.CardType.LinkCard, EIMMessage.CardType.forNumber(EIMMessage.CardType.LinkCard.getValue()));
    }
}
