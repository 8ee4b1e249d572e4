/*
 * Parses numeric text into a double, float, int or long; on a NumberFormatException it logs the
 * exception and returns 0 instead of throwing.
 */
package app.util;

/**
 * 封装异常的解析，免去一些辣眼睛的try-catch捕获
 */
public class SafeParser {

    public static double safeParseDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            Logger.error(e);
        }

        return 0;
    }

    public static float safeParseFloat(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            Logger.error(e);
        }

        return 0;
    }

    /**
     * A returned 0 can also be a real value, so "0" and "abc" look the same; Integer.parseInt also
     * rejects spaces and out-of-range text, so " 5" and "3000000000" both give 0.
     */
    public static int safeParseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            Logger.error(e);
        }

        return 0;
    }

    public static long safeParseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            Logger.error(e);
        }

        return 0;
    }
}
