/*
 * Read-only token holder; nothing in the class assigns the field, so it starts as null.
 */
package com.valravel.ebai.login.model;

public class SmsValidateModel {
    private String token;

    public String getToken() {
        return token;
    }
}
