/*
 * Describes a request to the MTOP API that fetches order info for an IM chat. It carries the API
 * name, version "1.0", flags saying neither ECODE nor session is needed, and the chat group id as
 * its one business field.
 */
package me.ele.saas.retail.im.chat;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class IMGetOrderInfoRequest implements IMTOPDataObject {
    /**
     * API_NAME has only a getter, so it stays fixed, while version and both flags have setters.
     */
    private String API_NAME = "mtop.com.ele.tc.supply.chain.im.getImChatOrderInfo";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = false;

    private String chatGroupId;

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }
}
