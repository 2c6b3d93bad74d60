/*
 * Builds protocol texts in which each listed title becomes a blue, non-underlined clickable span.
 * getLoginProtocol joins the privacy and service titles into one string for the login screen,
 * while getDialogTipProtocol takes its text from a string resource and links only
 * AX_PRIVACY_TITLE. A click opens the service agreement only for the USER_PROTOCOL title and the
 * privacy policy for any other title. It either hands the web address to an external app or routes
 * it to the in-app web view page.
 */
package me.ele.saas.retail.activity.protocol;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.valravel.ebai.erouter.ERouter;
import com.valravel.ebai.login.R;

import me.ele.saas.retail.base.manager.JumpByUrlManager;

public class ProtocolUtil {
    public static String AX_PRIVACY_TITLE = "《翱象隐私政策》";
    public static String PRIVACY_TITLE = "《隐私政策》";
    public static String USER_PROTOCOL = "《服务协议》";

    public static SpannableStringBuilder getLoginProtocol() {
        String protocolString = new StringBuilder().append(PRIVACY_TITLE)
                .append(USER_PROTOCOL).toString();
        String[] protocolTitle = new String[]{PRIVACY_TITLE, USER_PROTOCOL};
        return getSpannableProtocol(protocolString, protocolTitle, false);
    }

    public static SpannableStringBuilder getDialogTipProtocol(Context context) {
        String protocolString = context.getResources().getString(R.string.privacy_des);
        String[] protocolTitle = new String[]{AX_PRIVACY_TITLE};
        return getSpannableProtocol(protocolString, protocolTitle, true);
    }


    /**
     * Each title is located by its first occurrence only; e.g. in the login text the privacy title
     * spans 0 to 6 and the service title 6 to 12, since each bracketed title is six characters.
     */
    public static SpannableStringBuilder getSpannableProtocol(String protocolString, String[] protocolTitle, boolean useHybridPage) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(protocolString);
        for (String title : protocolTitle) {
            int startIndex = protocolString.indexOf(title);
            int endIndex = startIndex + title.length();
            ClickableSpan userAgreementSpan = createProtocolSpan(title, useHybridPage);
            // With inclusive-inclusive flags, text inserted at either boundary of a title is
            // absorbed into its span.
            spannableString.setSpan(userAgreementSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }

    private static ClickableSpan createProtocolSpan(final String text, final boolean useHybridPage) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The hybrid flag picks an external app with the bare web address; otherwise a
                // native web view route carrying a page title is used.
                if (useHybridPage) {
                    // Only an exact USER_PROTOCOL match picks the agreement page; every other
                    // text, including AX_PRIVACY_TITLE, picks the privacy page.
                    String url = PRIVACY_TITLE.equals(text)
                            || AX_PRIVACY_TITLE.equals(text)
                            || !USER_PROTOCOL.equals(text)
                            ? "https://terms.alicdn.com/legal-agreement/terms/privacy_policy_full/20240715151404556/20240715151404556.html"
                            : "https://terms.alicdn.com/legal-agreement/terms/b_end_product_protocol/20230612161125774/20230612161125774.html";
                    JumpByUrlManager.start3rdPartyApp(url);
                } else {
                    String url = PRIVACY_TITLE.equals(text)
                            || AX_PRIVACY_TITLE.equals(text)
                            || !USER_PROTOCOL.equals(text)
                            ? "saasretail://native?pageName=webview.com&title=隐私政策&&url=https://terms.alicdn.com/legal-agreement/terms/privacy_policy_full/20240715151404556/20240715151404556.html"
                            : "saasretail://native?pageName=webview.com&title=软件服务协议&&url=https://terms.alicdn.com/legal-agreement/terms/b_end_product_protocol/20230612161125774/20230612161125774.html";
                    ERouter.route(widget.getContext(), url);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overrides the default link style: a fixed blue colour and no underline.
                ds.setColor(Color.parseColor("#0090FF"));
                ds.setUnderlineText(false);
            }
        };
    }
}
