package com.elvono.goldwenjiang.framwork.utils;

import java.util.regex.Pattern;

/**
 * Text checks.
 */
public class StringUtils {
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    /**
     * True for null, "" and blank text.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * A mainland mobile number: 11 digits starting 13 to 19.
     */
    public static boolean isTelPhoneNumber(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }
}
