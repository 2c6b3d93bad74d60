/*
 * Enumerates connection types with numeric codes 0 to 6 and a display label. value and des are
 * public and not final, so any code can change them for every user of the constant.
 */
package com.valravel.ebai.netdiagnose.model;

public enum NetworkType {
    NETWORK_TYPE_NONE(0,"NONE"),
    NETWORK_TYPE_2G(1,"2G"),
    NETWORK_TYPE_3G(2,"3G"),
    NETWORK_TYPE_4G(3,"4G"),
    NETWORK_TYPE_5G(4,"5G"),
    NETWORK_TYPE_WIFI(5,"WIFI"),
    NETWORK_TYPE_OTHER(6,"OTHER");
    public int value;
    public String des;
    NetworkType(int value,String des){
        this.value = value;
        this.des = des;
    }
}
