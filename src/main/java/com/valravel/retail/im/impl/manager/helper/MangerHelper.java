/*
 * Static, process-wide store for the current user's plain id and role-prefixed id. LoginManager
 * writes the plain id and checks login state with the prefixed one. ConversationParam and
 * SearchParam copy the prefixed id as their default.
 */
package com.valravel.retail.im.impl.manager.helper;

public class MangerHelper {
    /**
     * Both ids are null until their setters run.
     */
    private static String userId;
    private static String rolePrefixedUserId;

    public static void setUserId(String userId) {
        MangerHelper.userId = userId;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getRolePrefixedUserId() {
        return rolePrefixedUserId;
    }

    public static void setRolePrefixedUserId(String rolePrefixedUserId) {
        MangerHelper.rolePrefixedUserId = rolePrefixedUserId;
    }
}
