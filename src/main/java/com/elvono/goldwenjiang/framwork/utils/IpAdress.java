package com.elvono.goldwenjiang.framwork.utils;

import java.util.regex.Pattern;

/**
 * Checks of a server address typed by the user.
 */
public class IpAdress {
    private static final String PART = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";
    private static final Pattern IP = Pattern.compile(PART + "\\." + PART + "\\." + PART + "\\." + PART);
    private static final Pattern PORT = Pattern.compile("\\d{1,5}");

    /**
     * A dotted IPv4 address, each part 0 to 255 without leading zeros.
     */
    public static boolean isIP(String s) {
        return s != null && IP.matcher(s).matches();
    }

    /**
     * A port number from 1 to 65535.
     */
    public static boolean isPort(String s) {
        if (s == null || !PORT.matcher(s).matches()) {
            return false;
        }
        int port = Integer.parseInt(s);
        return port >= 1 && port <= 65535;
    }
}
