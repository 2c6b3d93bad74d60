/*
 * Three public HTTPS sites that NetDiagnoseHelperBuilder uses as its starting set of common ping
 * hosts.
 */
package com.valravel.ebai.netdiagnose;

public class DefaultPingHosts {

    public static String[] defaultPingHosts = new String[]{"https://www.taobao.com/",
            "https://www.baidu.com/",
            "https://www.qq.com/"};

}
