/*
 * Serializable payload holding IM login and real user IDs, a store ID and allowed store IDs.
 */
package me.ele.saas.retail.im.login;

import java.io.Serializable;
import java.util.List;

public class IMGetUserIdResponse implements Serializable {

    public String imLoginUserId;
    public String realUserId;
    public String storeId;
    public List<String> allowStoreList;
}
