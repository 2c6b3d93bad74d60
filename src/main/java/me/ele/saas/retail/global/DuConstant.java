package me.ele.saas.retail.global;

/**
 * Switches of the app's dynamic-update channel.
 */
public class DuConstant {

    /** Check for a new version through the update SDK when the user asks for it. */
    public static boolean useMtlUpdate = true;
}
