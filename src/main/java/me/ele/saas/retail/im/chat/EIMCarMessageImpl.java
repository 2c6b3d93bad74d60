/*
 * Gives every reminder card the same system tip, that the customer is chasing the order, and
 * returns null when the card is clicked.
 */
package me.ele.saas.retail.im.chat;

import me.ele.im.uikit.EIMCardMessage;
import me.ele.im.uikit.message.model.ReminderMessage;
import me.ele.im.uikit.message.model.ReminderMessageBean;

public class EIMCarMessageImpl implements EIMCardMessage {

    @Override
    public String systemTips(ReminderMessage reminderMessage) {
        return "用户正在催单，请及时处理";
    }

    @Override
    public ReminderMessageBean responseClick(ReminderMessage reminderMessage) {
        return null;
    }

}
