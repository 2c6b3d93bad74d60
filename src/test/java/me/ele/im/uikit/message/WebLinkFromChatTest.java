package me.ele.im.uikit.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.ele.im.limoo.activity.ChatSession;
import me.ele.im.uikit.R;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.im.chat.IMChatActivity;
import me.ele.saas.retail.web.NewWebContainerActivity;

/** A web address in an announcement opens the app's web page with it, as the home page opens one. */
@RunWith(RobolectricTestRunner.class)
public class WebLinkFromChatTest {

    @Test
    public void announcementsWebLinkOpensTheWebPage() throws Exception {
        IMChatActivity chat = ChatSession.openWithCustomer("single-store-customer", "有新活动吗");
        String url = "https://h5.ele.me/activity/notice?id=11&from=im";
        CustomCardsFromChatTest.deliverCard("single-store-customer", 13,
                "{\"defaultData\":{\"title\":\"店铺公告\",\"content\":\"详情见 " + url + "\"}}");
        ChatSession.waitUntil(() -> CustomCardsFromChatTest.rowWith(chat, R.id.card_view) != null);

        TextView content = CustomCardsFromChatTest.rowWith(chat, R.id.card_view).findViewById(R.id.content);
        Spanned spanned = (Spanned) content.getText();
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(content);
        ChatSession.settle();

        NewWebContainerActivity page = (NewWebContainerActivity) AppSession.next();
        assertEquals(url, shadowOf(page.getWebView().getCoreView()).getLastLoadedUrl());
    }
}
