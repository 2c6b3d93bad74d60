/*
 * Pairs a conversation id with a user id; the constructor sets both public fields.
 */
package me.ele.im.base.conversation.listener;

public class AnnouncementData {
    public AnnouncementData(String cid,String uid){
        this.cid = cid;
        this.userId = uid;
    }
   public String cid;
   public String userId;
}
