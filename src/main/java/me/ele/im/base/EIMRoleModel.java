/*
 * Holds how a chat role is shown: the name shown for oneself, the name shown to the other side, a
 * role name and a role type, with plain getters and setters. The nested enum gives each role type
 * an integer type code, a display name and an integer app code. It also converts codes or names
 * back to constants, falling back to ELEME for anything it does not recognize.
 */
package me.ele.im.base;

public class EIMRoleModel {

    private String selfShowName;
    private String otherShowName;
    private String roleName;
    /**
     * Read through getRoleType and written through setAppType, so the getter and setter names
     * differ.
     */
    private EIMRoleType appType;

    public EIMRoleModel(String selfShowName, String otherShowName, String roleName, EIMRoleType appType) {
        this.selfShowName = selfShowName;
        this.otherShowName = otherShowName;
        this.roleName = roleName;
        this.appType = appType;
    }

    public EIMRoleType getRoleType() {
        return appType;
    }

    public void setAppType(EIMRoleType type) {
        appType = type;
    }

    public String getSelfShowName() {
        return selfShowName;
    }

    public String getOtherShowName() {
        return otherShowName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setSelfShowName(String selfShowName) {
        this.selfShowName = selfShowName;
    }

    public void setOtherShowName(String otherShowName) {
        this.otherShowName = otherShowName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    @Override
    public String toString() {
        return "EIMRoleModel{"
                + "selfShowName='" + selfShowName + '\'' + ", otherShowName='" + otherShowName + '\'' + ", roleName='"
                + roleName + '\'' + ", appType=" + appType + '}';
    }

    /**
     * Type codes are not unique: KNIGHT and CROWD share 20, and NAPOS and EBAI share 30, so code
     * comparing by type cannot tell those pairs apart. The third argument is a separate app code,
     * and several constants share 10 or 34 there.
     */
    public enum EIMRoleType {
        ELEME(10, "饿了么", 10),
        AELOPHY_MT_USER(11, "翱象美团用户", 34),
        AELOPHY_JD_USER(12, "翱象京东用户", 34),
        AELOPHY_ELEME_USER(13, "翱象饿了么用户", 34),
        KNIGHT(20, "骑士", 20),
        CROWD(20, "众包", 21),
        NAPOS(30, "饿了么商家", 30),
        EBAI(30, "饿了么零售商家", 31),
        CHAT_BUY_C(33, "聊天购商家", 10),
        AELOPHY_APP(34, "零售SAAS商家", 34),
        XY(40, "轩辕", 40),
        ALIPAY_C(50, "支付宝用户", 10),
        TAOBAO_C(51, "淘宝用户", 10),
        ELE_C(52, "饿了么私域用户", 10),
        ALIPAY_B(53, "口碑商家", 30);

        public int type;
        public String name;
        public int appType;

        EIMRoleType(int type, String name, int appType) {
            this.type = type;
            this.name = name;
            this.appType = appType;
        }

        /**
         * Maps only ten codes; anything else, including 11, 12, 13 and 34, returns ELEME. Code 20
         * yields KNIGHT and 30 yields NAPOS, never CROWD. Code 31 yields EBAI, whose type field
         * holds 30.
         */
        public static EIMRoleType forType(int type) {
            switch (type) {
                case 10:
                    return EIMRoleType.ELEME;
                case 20:
                    return EIMRoleType.KNIGHT;
                case 33:
                    return EIMRoleType.CHAT_BUY_C;
                case 40:
                    return EIMRoleType.XY;
                case 30:
                    return EIMRoleType.NAPOS;
                case 31:
                    return EIMRoleType.EBAI;
                case 50:
                    return EIMRoleType.ALIPAY_C;
                case 51:
                    return EIMRoleType.TAOBAO_C;
                case 52:
                    return EIMRoleType.ELE_C;
                case 53:
                    return EIMRoleType.ALIPAY_B;
                default:
                    return EIMRoleType.ELEME;
            }
        }

        /**
         * Recognizes five constant names by exact, case-sensitive match and returns their type
         * code; any other name, such as "CROWD", returns 10. A null name throws
         * NullPointerException from the String switch.
         */
        public static int forName(String name) {
            switch (name) {
                case "KNIGHT":
                    return EIMRoleType.KNIGHT.type;
                case "NAPOS":
                    return EIMRoleType.NAPOS.type;
                case "XY":
                    return EIMRoleType.XY.type;
                case "EBAI":
                    return EIMRoleType.EBAI.type;
                case "ELEME":
                    return EIMRoleType.ELEME.type;
                default:
                    return EIMRoleType.ELEME.type;
            }
        }
    }
}
