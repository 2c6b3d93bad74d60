package me.ele.im.uikit.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.alibaba.dingpaas.aim.AIMMsgContent;
import com.alibaba.dingpaas.aim.AIMMsgContentType;
import com.alibaba.dingpaas.aim.AIMMsgCustomContent;
import com.alibaba.dingpaas.base.DPSUserId;
import com.valravel.retail.im.impl.manager.helper.MangerHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import local.im.ImEngine;
import me.ele.im.limoo.activity.ChatSession;
import me.ele.im.uikit.R;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.im.chat.IMChatActivity;

/** A row that showed an announcement with a page, reused for one without, opens nothing on a tap. */
@RunWith(RobolectricTestRunner.class)
public class RecycledAnnouncementFromChatTest {

    @Test
    public void rowReusedForAnnouncementWithoutPageOpensNothing() throws Exception {
        IMChatActivity chat = ChatSession.openWithCustomer("single-store-customer", "有新活动吗");
        for (int i = 0; i < 30; i++) {
            // Every third card (i = 0, 3, …) has no page. The others carry a role-10 url with
            // orderId "71" plus i, for example 711 for i = 1.
            CustomCardsFromChatTest.deliverCard("single-store-customer", 13, i % 3 == 0
                    ? "{\"defaultData\":{\"title\":\"普通公告" + i + "\",\"content\":\"本周末全场8折\"}}"
                    : "{\"defaultData\":{\"title\":\"活动公告" + i + "\",\"content\":\"订单已发货\"},"
                    + "\"urlDispatchModels\":[{\"role\":10,\"url\":\"saasretail://native?pageName=orderDetail&orderId=71"
                    + i + "\"}]}");
        }
        ChatSession.waitUntil(() -> ChatSession.messageList(chat).getAdapter().getItemCount() > 30);
        RecyclerView list = ChatSession.messageList(chat);
        Set<View> linked = new HashSet<>();
        // Records the View objects that currently show a card with a page.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (CustomCardsFromChatTest.text(list.getChildAt(i), R.id.title).startsWith("活动公告")) {
                linked.add(list.getChildAt(i));
            }
        }

        // a screen up, the rows that showed a page's card are reused for the ones above
        list.scrollBy(0, -1920);
        View reused = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The same View object, now bound to a card with no page.
            if (linked.contains(row) && CustomCardsFromChatTest.text(row, R.id.title).startsWith("普通公告")) {
                reused = row;
            }
        }
        assertNotNull(reused);
        // Neither tap may start anything. A listener left over from the card with a page would
        // open its order page.
        reused.findViewById(R.id.card_view).performClick();
        reused.findViewById(R.id.content).performClick();
        ChatSession.settle();
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void rowReusedForAnnouncementWithIconAndTitleShowsThemAndNoneOfTheOldCard() throws Exception {
        IMChatActivity chat = ChatSession.openWithCustomer("single-store-customer", "有新活动吗");
        String icon = AppSession.server().baseUrl() + "/shop/notice.png";
        for (int i = 0; i < 30; i++) {
            // The older 15 cards have an icon and title. The newer 15 have only content and a
            // background colour.
            CustomCardsFromChatTest.deliverCard("single-store-customer", 13, i < 15
                    ? "{\"defaultData\":{\"icon\":\"" + icon + "\",\"title\":\"店铺公告" + i + "\"}}"
                    : "{\"defaultData\":{\"content\":\"周末特惠" + i + "\",\"background\":\"#FFF3E0\"}}");
        }
        ChatSession.waitUntil(() -> ChatSession.messageList(chat).getAdapter().getItemCount() > 30);
        RecyclerView list = ChatSession.messageList(chat);

        // scrolling up a row at a time, from the coloured cards without icon or title to the older
        // ones with them, whose rows are reused from the newer ones
        Set<View> plain = new HashSet<>();
        View reused = null;
        for (int step = 0; step < 20 && reused == null; step++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (row.findViewById(R.id.card_view) == null) {
                    continue;
                }
                // A row now showing an older titled card that earlier showed a plain coloured one.
                if (CustomCardsFromChatTest.text(row, R.id.title).startsWith("店铺公告")) {
                    if (plain.contains(row)) {
                        reused = row;
                    }
                } else {
                    plain.add(row);
                }
            }
            list.scrollBy(0, -list.getChildAt(0).getHeight());
        }
        assertNotNull(reused);
        // Icon and title must show again, the old content must be cleared, and the old background
        // must not remain.
        assertEquals(View.VISIBLE, reused.findViewById(R.id.icon).getVisibility());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.title).getVisibility());
        assertEquals("", CustomCardsFromChatTest.text(reused, R.id.content));
        assertNotEquals(Color.parseColor("#FFF3E0"),
                ((CardView) reused.findViewById(R.id.card_view)).getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void storesOwnAnnouncementKeepsItsTitleOnARowReusedFromOneWithout() throws Exception {
        IMChatActivity chat = ChatSession.openWithCustomer("single-store-customer", "有新活动吗");
        // These announcements are sent by the store itself, not by the customer.
        DPSUserId store = new DPSUserId(MangerHelper.getRolePrefixedUserId(), "eleme");
        for (int i = 0; i < 30; i++) {
            AIMMsgContent content = new AIMMsgContent();
            content.contentType = AIMMsgContentType.CONTENT_TYPE_CUSTOM;
            content.customContent = new AIMMsgCustomContent();
            content.customContent.type = 13;
            // Every third title (i = 0, 3, …) is empty, which must hide the title view (GONE).
            content.customContent.binaryData = ("{\"defaultData\":{\"title\":\"" + (i % 3 == 0 ? "" : "店铺公告" + i)
                    + "\",\"content\":\"公告内容" + i + "\"}}").getBytes();
            ImEngine.get().deliver("single-store-customer", store, content, new HashMap<>());
        }
        ChatSession.waitUntil(() -> ChatSession.messageList(chat).getAdapter().getItemCount() > 30);
        RecyclerView list = ChatSession.messageList(chat);
        Set<View> untitled = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.title) != null && row.findViewById(R.id.title).getVisibility() == View.GONE) {
                untitled.add(row);
            }
        }

        // a screen up, the rows that showed an announcement without a title are reused for the ones above
        list.scrollBy(0, -1920);
        View reused = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // substring(4) drops the four-character "公告内容" prefix, leaving i: "公告内容7" gives 7.
            // Since 7 % 3 != 0, that card has a title.
            if (untitled.contains(row) && Integer.parseInt(CustomCardsFromChatTest.text(row, R.id.content).substring(4)) % 3 != 0) {
                reused = row;
            }
        }
        assertNotNull(reused);
        int n = Integer.parseInt(CustomCardsFromChatTest.text(reused, R.id.content).substring(4));
        // The reused row must show its title again, with the card's own number.
        assertEquals(View.VISIBLE, reused.findViewById(R.id.title).getVisibility());
        assertEquals("店铺公告" + n, CustomCardsFromChatTest.text(reused, R.id.title));
    }
}
