/*
 * Read-only holder for a count stored as a string; nothing in the class assigns it.
 */
package com.valravel.ebai.login.model;

public class SmsCodeModel {
    public String getCount() {
        return count;
    }

    private String count;

}
