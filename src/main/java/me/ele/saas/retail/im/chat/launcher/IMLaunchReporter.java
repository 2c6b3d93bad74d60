/*
 * Reports the result of opening a chat to the tracker under the event name im_open_chat. It uses 1
 * on completion and 0 on interruption. Each event is tagged with refer and carries the
 * conversation id and title. Start is not reported.
 */
package me.ele.saas.retail.im.chat.launcher;

import me.ele.saas.retail.base.tracker.Trackers;

public class IMLaunchReporter implements IMLaunchListener {

    @Override
    public void onStart(OpenParams openParams) {

    }

    @Override
    public void onCompleted(OpenParams openParams) {
        Trackers.timingBuilder("im_open_chat", 1)
                .tag("refer", openParams.getRefer())
                .extra("id", openParams.getConversationId())
                .extra("title", openParams.getTitle())
                .log();
    }

    @Override
    public void onInterrupted(OpenParams openParams, String errorMsg) {
        // errorMsg is the only extra that the failure event adds.
        Trackers.timingBuilder("im_open_chat", 0)
                .tag("refer", openParams.getRefer())
                .extra("errorMsg", errorMsg)
                .extra("id", openParams.getConversationId())
                .extra("title", openParams.getTitle())
                .log();
    }

}
