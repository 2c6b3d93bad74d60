package com.valravel.ebai.login.model;

/**
 * One custom query argument (key and value) that a login tab adds to its requests.
 */
public class CustomArgModel {
    private String key;
    private String value;

    /**
     * Neither key nor value is checked.
     */
    public CustomArgModel(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
