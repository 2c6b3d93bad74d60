package com.valravel.ebai.data;

/**
 * Lenient conversions of text to numbers.
 */
public class TypeUtils {

    /**
     * The whole number in the text, or 0 when there is none.
     */
    public static int parseInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            // Surrounding spaces are ignored: " 12 " gives 12, while "12.5" or a number beyond int
            // range gives 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
