/*
 * Handles IM auth status callbacks: login is ignored, while a kick-out is recorded as an
 * APFAnswers timing event.
 */
package me.ele.saas.retail.im.listener;

import com.valravel.retail.im.impl.listener.SampleAuthStatusListener;

import me.ele.wp.apfanswers.APFAnswers;
import me.ele.wp.apfanswers.core.log.APFAnswersLogLevel;

public class AuthStatusListener extends SampleAuthStatusListener {
    @Override
    public void onLogin(String className) {

    }

    @Override
    public void onKickOut(String remark) {
        // Logs a fixed value of 1 under the ImManager tag for each kick-out; the remark is not
        // included.
        APFAnswers.getDefaultInstance().logTiming("onKickOut", 1L, null, null, "ImManager", APFAnswersLogLevel.Info);
    }
}
