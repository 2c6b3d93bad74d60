package me.ele.im.location;

public class StringUtil {

    public static boolean isBlank(CharSequence s) {
        // Null, empty and whitespace-only all count as blank.
        return s == null || s.toString().trim().length() == 0;
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }
}
