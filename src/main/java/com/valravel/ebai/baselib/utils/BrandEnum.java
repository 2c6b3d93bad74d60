/*
 * Lists the device brands the app tells apart, each with a brand string, and OTHER covers any
 * device that NotificationUtil.getBrand does not recognise.
 */
package com.valravel.ebai.baselib.utils;

public enum BrandEnum {
    HUAWEI("huawei"),
    VIVO("vivo"),
    OPPO("OPPO"),
    XIAOMI("Xiaomi"),
    MEIZU("Meizu"),
    SAMSUNG("samsung"),
    SMARTISAN("smartisan"),
    LEECO("LeEco"),
    LENOVO("Lenovo"),
    ONEPLUS("oneplus"),
    SONY("Sony"),
    LG("LG"),
    COOLPAD("Coolpad"),
    ZTE("ZTE"),
    HTC("HTC"),
    OTHER("other");

    /**
     * getBrand compares against its own string literals, not against this field.
     */
    public String value = "";

    private BrandEnum(String value) {
        this.value = value;
    }
}
