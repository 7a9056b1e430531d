package com.lorsatix.mthink.util;

public class StringUtils {

    /**
     * Cuts the text to at most maxLength characters. Null stays null.
     */
    public static String truncate(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength);
    }
}
