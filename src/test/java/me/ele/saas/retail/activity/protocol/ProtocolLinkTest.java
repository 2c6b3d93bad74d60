package me.ele.saas.retail.activity.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravel.ebai.login.R;
import com.valravel.ebai.login.widget.MultiModeLoginView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.web.NewWebContainerActivity;

/**
 * The privacy link under the login form goes through ERouter.route, the router processor and
 * JumpByUrlManager to the app's router, which opens the policy in the web container.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolLinkTest {

    @Test
    public void privacyLinkOnTheLoginScreenOpensThePolicyPage() throws Exception {
        Activity login = AppSession.start();
        // The login form's modes view is the wrapper's first child.
        MultiModeLoginView modes = (MultiModeLoginView) ((LinearLayout) login.findViewById(R.id.login_wrapper)).getChildAt(0);
        TextView protocol = modes.getFirstModeLoginView().getTvProtocol();
        Spanned text = (Spanned) protocol.getText();
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // The privacy link is the span that starts where PRIVACY_TITLE first occurs. Other
            // links are not clicked. If the title is absent, indexOf gives -1, nothing is clicked
            // and no page is started.
            if (text.getSpanStart(link) == text.toString().indexOf(ProtocolUtil.PRIVACY_TITLE)) {
                link.onClick(protocol);
            }
        }
        // The route passes through posted work before the web container is started.
        shadowOf(Looper.getMainLooper()).idle();

        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewWebContainerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("隐私政策", page.getStringExtra("key_title"));
        // The policy page is loaded from an https address.
        assertTrue(page.getStringExtra("key_url").startsWith("https://"));
    }
}
