/*
 * Pure integer translations between IM2 and IM1 codes for custom type, content type, message state
 * and member role; each one is a switch with a fallback value.
 */
package me.ele.im.base.utils;

public class TransferUtils {

    /**
     * Unlisted types return -1, so 6 gives -1 while 5 gives 4001.
     */
    public static int CustomTypeIM2ToIM1(int type) {
        switch (type) {
            case 1:
                return 4004;
            case 2:
                return 4002;
            case 3:
                return 4003;
            case 4:
                return 4005;
            case 5:
                return 4001;
        }
        return -1;
    }

    public static int CustomTypeIM1ToIM2(int type) {
        switch (type) {
            case 4001:
                return 4;
            case 4002:
                return 2;
            case 4003:
                return 3;
            case 4004:
                return 1;
        }
        return -1;
    }


    /**
     * Only 4 and 5 change; every other type passes through unchanged, so 1 stays 1.
     */
    public static int ContentTypeIM2ToIM1(int type) {
        switch (type) {
            case 4:
                return 103;
            case 5:
                return 104;
        }
        return type;
    }

    /**
     * Reverses the order of 0..2, so 0 becomes 3 and 2 becomes 1; any other state is -1.
     */
    public static int MsgStateIM2ToIM1(int state) {
        switch (state) {
            case 2:
                return 1;
            case 1:
                return 2;
            case 0:
                return 3;
        }
        return -1;
    }

    /**
     * Groups several IM2 roles into one IM1 role, so 10, 11, 12 and 13 all give 1.
     */
    public static int MemberRoleIM2ToIM1(int role) {
        switch (role) {
            case 20:
                return 2;
            case 30:
            case 33:
                return 3;
            case 31:
                return 4;
            case 10:
            case 11:
            case 12:
            case 13:
                return 1;
            default:
                return -1;
        }
    }
}
