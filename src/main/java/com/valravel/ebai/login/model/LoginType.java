/*
 * Three login kinds, each tied to a string: toString gives "1", "2" or "3", and getType parses
 * that string back.
 */
package com.valravel.ebai.login.model;

public enum LoginType {
    PWD_CAPTCHA ("1"),
    SMS ("2"),
    PWD_SMS ("3");

    private String type;
    LoginType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return String.valueOf(type);
    }

    /**
     * Unknown or null input maps to PWD_CAPTCHA, so getType("4") returns PWD_CAPTCHA, the same
     * value LoginSetting uses as its field default.
     */
    public static LoginType getType(String type){
        if (PWD_CAPTCHA.toString().equals(type)){
            return PWD_CAPTCHA;
        } else if (SMS.toString().equals(type)){
            return SMS;
        } else if (PWD_SMS.toString().equals(type)){
            return PWD_SMS;
        }

        return PWD_CAPTCHA;
    }
}
