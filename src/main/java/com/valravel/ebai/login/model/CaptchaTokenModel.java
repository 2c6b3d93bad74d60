/*
 * Read-only captcha token holder; nothing in the class assigns the field, so it starts as null.
 */
package com.valravel.ebai.login.model;

public class CaptchaTokenModel {
    private String token;

    public String getToken() {
        return token;
    }
}
