package me.ele.im.uikit;

import me.ele.im.uikit.message.model.ReminderMessage;
import me.ele.im.uikit.message.model.ReminderMessageBean;

/** Host side of reminder cards: the tip shown under a card and what a click answers. */
public interface EIMCardMessage {
    String systemTips(ReminderMessage reminderMessage);

    ReminderMessageBean responseClick(ReminderMessage reminderMessage);
}
