/*
 * Lists the conditions under which a scan may stop, each carrying a private numeric code from 0 to
 * 3.
 */
package com.valravel.ebai.netdiagnose.model;

public enum DiagnoseStragtegy {
    //当扫描到一次成功，就停止扫描
    SuccessCanStop(0),
    //当扫描到一次失败，就停止扫描
    FailCanStop(1),
    //不管成功还是失败，都可停止扫描
    BothCanStop(2),
    //直到扫描完毕
    TillEnd(3);
    private final int value;

    DiagnoseStragtegy(int value) {
        this.value = value;
    }
}
