/*
 * Read-only phone holder; nothing in the class assigns the field, so it starts as null.
 */
package com.valravel.ebai.login.model;

public class AccountExistModel {
    public String getPhone() {
        return phone;
    }

    private String phone;
}
