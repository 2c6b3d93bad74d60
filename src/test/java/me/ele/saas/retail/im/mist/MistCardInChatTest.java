package me.ele.saas.retail.im.mist;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dingpaas.aim.AIMMsgContent;
import com.alibaba.dingpaas.aim.AIMMsgContentType;
import com.alibaba.dingpaas.aim.AIMMsgCustomContent;

import com.lorrezo.android.mist.flex.node.container.MistContainerView;
import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.text.DisplayTextNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import local.im.ImEngine;
import local.server.MistApis;
import me.ele.im.limoo.activity.ChatSession;
import me.ele.im.uikit.R;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.im.chat.IMChatActivity;

/** A card message in the chat: its template comes from the server and the mist engine draws it. */
@RunWith(RobolectricTestRunner.class)
public class MistCardInChatTest {

    static final String CID = "single-store-customer";
    static final String TEMPLATE = "{\"layout\":{\"style\":{\"width\":200,\"padding\":10,\"direction\":\"vertical\"},"
            + "\"children\":[{\"type\":\"text\",\"style\":{\"text\":\"${shop.name}\",\"font-size\":14}}]}}";

    /**
     * Builds a card naming its template by layout id and version. The shop name goes in the
     * extension's mistData, which the template's ${shop.name} reads.
     */
    static void sendCard(String layoutId, String layoutVersion, String shopName) {
        AIMMsgContent content = new AIMMsgContent();
        content.contentType = AIMMsgContentType.CONTENT_TYPE_CUSTOM;
        content.customContent = new AIMMsgCustomContent();
        content.customContent.type = 10001;
        content.customContent.binaryData = ("{\"shortTitle\":\"[订单卡片]\",\"mistTemplate\":{\"layoutId\":\"" + layoutId
                + "\",\"layoutVersion\":\"" + layoutVersion + "\",\"error\":\"[卡片加载失败]\"}}").getBytes(StandardCharsets.UTF_8);
        content.customContent.extension = new HashMap<>();
        HashMap<String, String> extension = new HashMap<>();
        extension.put("mistData", "{\"shop\":{\"name\":\"" + shopName + "\"}}");
        ImEngine.get().deliver(CID, ChatSession.CUSTOMER, content, extension);
    }

    static List<View> cards(IMChatActivity chat) {
        // Measures and lays out the list at a fixed size so its children exist to be read.
        RecyclerView list = chat.findViewById(R.id.message_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View bubble = list.getChildAt(i).findViewById(R.id.message_bubble);
            // A card is the first child of a bubble; bubbles without children add nothing.
            if (bubble instanceof ViewGroup && ((ViewGroup) bubble).getChildCount() > 0) {
                cards.add(((ViewGroup) bubble).getChildAt(0));
            }
        }
        return cards;
    }

    /**
     * Counts every template query the gateway has received, whichever test sent it.
     */
    static long templateQueries() throws Exception {
        return AppSession.server().gateway().calls().stream()
                .filter(call -> call.api.equals(MistApis.API_QUERY_TEMPLATE)).count();
    }

    @Test
    public void cardIsDrawnFromTheServersTemplateAndItsCacheNextTime() throws Exception {
        MistApis.of(AppSession.server()).publish("order_card", "1", "订单卡片", TEMPLATE);
        IMChatActivity chat = ChatSession.openWithCustomer(CID, "请看一下这个订单");
        sendCard("order_card", "1", "鲜果店");
        ChatSession.waitUntil(() -> cards(chat).size() == 1 && cards(chat).get(0) instanceof MistContainerView);

        List<View> cards = cards(chat);
        DisplayNode root = ((MistContainerView) cards.get(0)).getMountedNode();
        assertEquals("鲜果店", ((DisplayTextNode) root.getSubNodes().get(0)).rawText[0]);
        // The first card fetched the template once.
        assertEquals(1, templateQueries());

        sendCard("order_card", "1", "果蔬铺");
        ChatSession.waitUntil(() -> cards(chat).size() == 2);
        // A second card with the same layout id and version is drawn from the cache without
        // another query.
        assertEquals(1, templateQueries());
    }

    @Test
    public void cardWhoseTemplateComesEmptyShowsItsErrorInsteadOfLoading() throws Exception {
        // The template is published empty under version 2.
        MistApis.of(AppSession.server()).publish("order_card", "2", "订单卡片", "");
        IMChatActivity chat = ChatSession.openWithCustomer(CID, "请看一下这个订单");
        AIMMsgContent content = new AIMMsgContent();
        content.contentType = AIMMsgContentType.CONTENT_TYPE_CUSTOM;
        content.customContent = new AIMMsgCustomContent();
        content.customContent.type = 10001;
        content.customContent.binaryData = ("{\"shortTitle\":\"[订单卡片]\",\"mistTemplate\":{\"layoutId\":\"order_card\","
                + "\"layoutVersion\":\"2\",\"error\":\"[卡片加载失败]\",\"placeHolder\":{\"width\":\"200\",\"hight\":\"80\"}}}")
                .getBytes(StandardCharsets.UTF_8);
        content.customContent.extension = new HashMap<>();
        HashMap<String, String> extension = new HashMap<>();
        extension.put("mistData", "{\"shop\":{\"name\":\"鲜果店\"}}");
        ImEngine.get().deliver(CID, ChatSession.CUSTOMER, content, extension);

        // An empty template ends in the error text and not a lasting placeholder.
        ChatSession.waitUntil(() -> cards(chat).size() == 1 && cards(chat).get(0) instanceof TextView);
        assertEquals("[卡片加载失败]", ((TextView) cards(chat).get(0)).getText().toString());
    }
}
