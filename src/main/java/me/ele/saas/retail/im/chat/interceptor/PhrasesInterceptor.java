/*
 * Supplies the built-in quick-reply phrases from string-array resources, using the group list when
 * OpenParams reports a group chat. It also turns off the phrase switch on the LimooSwitchManager
 * singleton.
 */
package me.ele.saas.retail.im.chat.interceptor;

import com.valravel.ebai.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;

import me.ele.im.base.utils.LimooSwitchManager;
import me.ele.im.limoo.activity.LIMLaunchIntent;
import me.ele.saas.retail.im.R;
import me.ele.saas.retail.im.chat.launcher.OpenParams;

/**
 * 内置常用语
 */
public class PhrasesInterceptor implements IMLaunchInterceptor {

    @Override
    public boolean intercept(LIMLaunchIntent.Builder launchIntentBuilder, OpenParams openParams) {
        LimooSwitchManager.getInstance().setSwitchValue("Phrase_switch", false);
        // isGroupChat is false when there is no conversation, so such launches get the one-to-one
        // list.
        String[] phrases = openParams.isGroupChat() ? AppUtils.getApplicationContext().getResources().getStringArray(R.array.im_system_fast_reply_array_group)
                : AppUtils.getApplicationContext().getResources().getStringArray(R.array.im_system_fast_reply_array);
        ArrayList<String> phrasesList = new ArrayList<>();
        // The array is copied into an ArrayList to pass as the fixed phrase list, keeping resource
        // order.
        Collections.addAll(phrasesList, phrases);
        launchIntentBuilder.setFixedPhrases(phrasesList);
        // Returns false so the chain continues.
        return false;
    }

}
