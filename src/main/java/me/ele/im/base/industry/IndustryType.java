/*
 * Business lines the SDK can serve, each with a code string and a short Chinese display label.
 */
package me.ele.im.base.industry;

public enum IndustryType {

    TAKEOUT("TAKEOUT", "外卖"),
    NEW_RETAIL("NEW_RETAIL", "新零售"),
    E_SALES("E_SALES", "电销"),
    LIFE_SERVICE("LIFE_SERVICE", "生服"),
    RETAIL_SAAS("RETAIL_SAAS", "saas"),
    ;

    public String name;
    public String nameDisc;

    IndustryType(String name, String nameDisc) {
        this.name = name;
        this.nameDisc = nameDisc;
    }
}
