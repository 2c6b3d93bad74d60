/*
 * Enum of SDK versions, each carrying its integer number in version.
 */
package me.ele.im.base.constant;

public enum EIMSdkVer {
    SDK_1_0(1),
    SDK_2_0(2);

    public int version;

    EIMSdkVer(int ver) {
        this.version = ver;
    }
}
