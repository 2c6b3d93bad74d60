/*
 * Two modes, each tied to a string: toString returns "1" or "2", and getMode maps that string back
 * to the constant.
 */
package com.valravel.ebai.login.model;

public enum LoginPassMode {
    FIRST_MODE ("1"),
    SECOND_MODE ("2");

    private String mode;
    LoginPassMode(String mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        return String.valueOf(mode);
    }

    /**
     * Any other input, including null, falls back to FIRST_MODE; equals is called on the
     * constant's string, so a null argument does not throw.
     */
    public static LoginPassMode getMode(String mode){
        if (FIRST_MODE.toString().equals(mode)){
            return FIRST_MODE;
        } else if (SECOND_MODE.toString().equals(mode)){
            return SECOND_MODE;
        }

        return FIRST_MODE;
    }
}
