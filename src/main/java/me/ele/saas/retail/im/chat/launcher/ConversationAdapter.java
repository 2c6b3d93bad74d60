/*
 * Presents one conversation through a single API, whether it is an EIMConversation from the IM SDK
 * or an RNConversation. Each accessor checks the EIM conversation first, then the RN one, and
 * falls back to an empty string or false when neither is set. Both setters are public, so both can
 * be set at once; in that case the EIM one always wins.
 */
package me.ele.saas.retail.im.chat.launcher;

import me.ele.im.base.conversation.EIMConversation;
import me.ele.saas.retail.im.IMUtils;
import me.ele.saas.retail.im.model.RNConversation;

public class ConversationAdapter {

    private EIMConversation eimConversation;
    private RNConversation rnConversation;

    public ConversationAdapter(EIMConversation eimConversation) {
        this.eimConversation = eimConversation;
    }

    public ConversationAdapter(RNConversation rnConversation) {
        this.rnConversation = rnConversation;
    }

    public String getId() {
        if (eimConversation != null) return eimConversation.getId();
        if (rnConversation != null) return rnConversation.getId();
        return "";
    }

    /**
     * When neither conversation is set, this returns an empty string, not defaultValue.
     */
    public String getRemoteExt(String key, String defaultValue) {
        if (eimConversation != null) return eimConversation.getRemoteExt(key, defaultValue);
        if (rnConversation != null) return rnConversation.getRemoteExt(key, defaultValue);
        return "";
    }

    public String getName(){
        if (eimConversation != null) return eimConversation.getName();
        if (rnConversation != null) return rnConversation.getName();
        return "";
    }

    public boolean isValid(){
        return eimConversation != null || rnConversation != null;
    }

    /**
     * Reads the groupType extension, defaulting to an empty string, and passes it to
     * IMUtils.isGroupChat rather than to the static method below.
     */
    public boolean isGroupChat(){
        if (eimConversation!= null){
            return IMUtils.isGroupChat(eimConversation.getRemoteExt("groupType", ""));
        }
        if (rnConversation != null){
            return IMUtils.isGroupChat(rnConversation.getRemoteExt("groupType", ""));
        }
        return false;
    }

    public EIMConversation getEimConversation() {
        return eimConversation;
    }

    public void setEimConversation(EIMConversation eimConversation) {
        this.eimConversation = eimConversation;
    }

    public RNConversation getRnConversation() {
        return rnConversation;
    }

    public void setRnConversation(RNConversation rnConversation) {
        this.rnConversation = rnConversation;
    }

    //判断是否是群
    public static boolean isGroupChat(String groupType){
        // Null-safe because the literals are the receivers: null or any value other than "3" or
        // "50" gives false.
        return  "3".equals(groupType)  || "50".equals(groupType);
    }
}
