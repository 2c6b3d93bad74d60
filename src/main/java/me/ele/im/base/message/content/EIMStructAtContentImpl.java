/*
 * Adapts an AIM structured message to the EIMTextContent interface with type AT. Its element list
 * is scanned separately for two kinds of element: getContent takes the first TEXT element's text,
 * and getStructElements turns each AT element into an EIMMsgStructElement.
 */
package me.ele.im.base.message.content;

import com.alibaba.dingpaas.aim.AIMMsgStructContent;
import com.alibaba.dingpaas.aim.AIMMsgStructElement;
import com.alibaba.dingpaas.aim.AIMMsgStructElementType;

import java.util.ArrayList;
import java.util.List;

import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageContent;
import me.ele.im.base.user.EIMUserId;
import me.ele.im.base.utils.CollectionUtils;

public class EIMStructAtContentImpl implements EIMMessageContent.EIMTextContent {

    /**
     * 结构化信息内容
     */
    private AIMMsgStructContent aimMsgStructContent;

    public EIMStructAtContentImpl(AIMMsgStructContent aimMsgStructContent) {
        this.aimMsgStructContent = aimMsgStructContent;
    }

    @Override
    public EIMMessage.ContentType getType() {
        if (aimMsgStructContent != null) {
            return EIMMessage.ContentType.AT;
        }
        return EIMMessage.ContentType.UNDEF;
    }

    @Override
    public String getContent() {
        //返回结构化消息中第一个文本元素的内容
        if (aimMsgStructContent != null) {
            if (CollectionUtils.isEmpty((aimMsgStructContent.elements))) {
                return "";
            }
            // The first TEXT element with non-null textContent wins and later ones are ignored, so
            // [AT, TEXT "hi", TEXT "there"] gives "hi". TEXT elements without textContent are
            // skipped.
            for (AIMMsgStructElement aimMsgStructElement : aimMsgStructContent.elements) {
                if (aimMsgStructElement.elementType == AIMMsgStructElementType.ELEMENT_TYPE_TEXT) {
                    if (aimMsgStructElement.textContent != null) {
                        return aimMsgStructElement.textContent.text;
                    }
                }
            }
        }
        return "";
    }

    @Override
    public List<EIMMsgStructElement> getStructElements() {
        List<EIMMsgStructElement> keyList = new ArrayList<>();
        if (aimMsgStructContent != null && !CollectionUtils.isEmpty(aimMsgStructContent.elements)) {
            // Like getContent, a null or empty element list is skipped.
            for (AIMMsgStructElement uidElement : aimMsgStructContent.elements) {
                if (uidElement != null && uidElement.elementType == AIMMsgStructElementType.ELEMENT_TYPE_AT) {
                    // Only elements with a usable atElement and uid are turned into mentions.
                    if (uidElement.atElement != null && uidElement.atElement.uid != null) {

                        // The AIM uid object is reduced to its inner uid value, wrapped in a new
                        // EIMUserId and combined with the nickname and the at-all flag.
                        EIMMsgStructElement uid = new EIMMsgStructElement(new EIMUserId(uidElement.atElement.uid.uid), uidElement.atElement.defaultNick, uidElement.atElement.isAtAll);
                        // Mentions keep the order of the elements, so [AT a, TEXT, AT b] gives [a,
                        // b].
                        keyList.add(uid);
                    }
                }
            }
            return keyList;

        }
        // Each call returns a new list, so callers may modify the result without affecting later
        // calls.
        return new ArrayList<>();
    }
}
