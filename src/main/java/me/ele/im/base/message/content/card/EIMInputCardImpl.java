/*
 * Supplies card content whose getters all return fixed values: null for type, title and content, 0
 * for card type, and a new empty list and empty array for struct elements and operations.
 */
package me.ele.im.base.message.content.card;

import java.util.ArrayList;
import java.util.List;

import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageContent;
import me.ele.im.base.message.content.EIMMsgStructElement;

public class EIMInputCardImpl implements EIMMessageContent.EIMCardContent {
    @Override
    public EIMMessage.ContentType getType() {
        return null;
    }

    @Override
    public int getCardType() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getContent() {
        return null;
    }

    /**
     * A new list is built on each call, so anything a caller adds to it is not seen by later
     * calls.
     */
    @Override
    public List<EIMMsgStructElement> getStructElements() {
        return new ArrayList<>();
    }

    @Override
    public String[] getOperation() {
        return new String[0];
    }
}
