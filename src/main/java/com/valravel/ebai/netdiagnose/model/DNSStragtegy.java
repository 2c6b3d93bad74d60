/*
 * Lists DNS resolution strategies, each pairing a fixed numeric code with a description string.
 */
package com.valravel.ebai.netdiagnose.model;

/***
 * 解析策略
 *
 */
public enum DNSStragtegy {
    //系统默认
    DefaultDNS(0,"默认DNS解析"),
    //当前指定
    AppointDNS(1,"指定DNS解析"),
    //HttpDNS解析方式
    AppointHttpDNS(2,"指定HttpDNS解析");
    public final int value;
    public final String des;
    DNSStragtegy(int value,String des){
        this.value = value;
        this.des = des;
    }
}
