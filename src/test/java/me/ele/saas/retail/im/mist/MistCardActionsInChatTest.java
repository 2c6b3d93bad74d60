package me.ele.saas.retail.im.mist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;

import com.alibaba.dingpaas.aim.AIMMsgContent;
import com.alibaba.dingpaas.aim.AIMMsgContentType;
import com.alibaba.dingpaas.aim.AIMMsgCustomContent;
import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.container.MistContainerView;
import com.lorrezo.android.mist.flex.node.text.DisplayTextNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import local.im.ImEngine;
import local.server.MistApis;
import me.ele.im.limoo.activity.ChatSession;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.im.chat.IMChatActivity;
import me.ele.saas.retail.im.mist.action.MistAction;
import me.ele.saas.retail.rn.DefaultReactNativeActivity;

/**
 * A card in the chat whose template computes its texts from the card's data and whose buttons run
 * the app's mist actions: one opens the order's page by its route, one runs the app's IM action.
 */
@RunWith(RobolectricTestRunner.class)
public class MistCardActionsInChatTest {

    /**
     * Every child is a text node, so texts() can cast each one. The repeat makes one node per
     * item, so the broken expression sits at index 3 and the two buttons at 4 and 5. The doubly
     * escaped header reaches the action as the string {"v":1}.
     */
    static final String TEMPLATE = "{\"layout\":{\"style\":{\"width\":300,\"direction\":\"vertical\"},\"children\":["
            + "{\"type\":\"text\",\"style\":{\"text\":\"${shop.open ? shop.name + ' 营业中' : '休息中'}\"}},"
            + "{\"type\":\"text\",\"repeat\":\"${items}\",\"style\":{\"text\":\"${_item_.name + ' x' + _item_.count}\"}},"
            + "{\"type\":\"text\",\"style\":{\"text\":\"${shop.name +}\"}},"
            + "{\"type\":\"text\",\"style\":{\"text\":\"查看订单\",\"height\":40},\"on-tap\":{\"openUrl\":\"${link}\"}},"
            + "{\"type\":\"text\",\"style\":{\"text\":\"催单\",\"height\":40},"
            + "\"on-tap\":{\"sendPizzaDemo\":{\"data\":{\"orderId\":\"${orderId}\"},\"header\":\"{\\\"v\\\":1}\"}}}]}}";

    static void sendCard(String data) {
        AIMMsgContent content = new AIMMsgContent();
        content.contentType = AIMMsgContentType.CONTENT_TYPE_CUSTOM;
        content.customContent = new AIMMsgCustomContent();
        content.customContent.type = 10001;
        content.customContent.binaryData = ("{\"shortTitle\":\"[订单卡片]\",\"mistTemplate\":{\"layoutId\":\"order_actions\","
                + "\"layoutVersion\":\"1\",\"error\":\"[卡片加载失败]\"}}").getBytes(StandardCharsets.UTF_8);
        HashMap<String, String> extension = new HashMap<>();
        // The card's data travels in the message extension under "mistData", apart from the binary
        // content that names the template.
        extension.put("mistData", data);
        ImEngine.get().deliver(MistCardInChatTest.CID, ChatSession.CUSTOMER, content, extension);
    }

    static List<String> texts(DisplayNode root) {
        List<String> texts = new ArrayList<>();
        for (DisplayNode node : root.getSubNodes()) {
            // Reads the first raw text of each node. This fails on any child that is not a text
            // node.
            texts.add(String.valueOf(((DisplayTextNode) node).rawText[0]));
        }
        return texts;
    }

    @Test
    public void cardComputesItsTextsAndItsButtonsRunTheAppsActions() throws Exception {
        MistApis.of(AppSession.server()).publish("order_actions", "1", "订单操作", TEMPLATE);
        IMChatActivity chat = ChatSession.openWithCustomer(MistCardInChatTest.CID, "订单到哪了");
        // Clears the log so that entries read later come only from this card.
        ShadowLog.clear();
        sendCard("{\"shop\":{\"name\":\"鲜果店\",\"open\":true},\"items\":[{\"name\":\"苹果\",\"count\":2},"
                + "{\"name\":\"香蕉\",\"count\":1}],\"orderId\":\"A77\","
                + "\"link\":\"saasretail://native?pageName=orderDetail&orderId=77\"}");
        // The card is checked only once it is drawn by the mist engine and is not a placeholder.
        ChatSession.waitUntil(() -> MistCardInChatTest.cards(chat).size() == 1
                && MistCardInChatTest.cards(chat).get(0) instanceof MistContainerView);
        DisplayNode root = ((MistContainerView) MistCardInChatTest.cards(chat).get(0)).getMountedNode();

        List<String> texts = texts(root);
        assertEquals("鲜果店 营业中", texts.get(0));
        assertEquals("苹果 x2", texts.get(1));
        assertEquals("香蕉 x1", texts.get(2));
        // The incomplete expression is logged with its code, not thrown.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("code:'shop.name +'")));

        SystemClock.sleep(1000); // taps within 800 ms of the last are dropped
        View open = root.getSubNodes().get(4).getViewReference();
        // performClick returns true only if the node has a click handler.
        assertTrue(open.performClick());
        ChatSession.waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity order = AppSession.next();
        assertTrue(order instanceof DefaultReactNativeActivity);
        // The orderId from the route's query reaches the page in its "initial" bundle.
        assertEquals("77", order.getIntent().getBundleExtra("initial").getString("orderId"));

        root.getSubNodes().get(5).getViewReference().performClick();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(MistAction.TAG);
        // Entries 1 and 2 of the action's log carry the data and header as the tap resolved them.
        assertEquals("dataJson: {\"orderId\":\"A77\"}", logs.get(1).msg);
        assertEquals("headerJSON: {\"v\":1}", logs.get(2).msg);
    }
}
