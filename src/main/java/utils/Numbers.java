/*
 * Each parser trims the text first. A null text makes trim throw a NullPointerException, which the
 * RuntimeException catch turns into 0, just as it does for format errors.
 */
package utils;

/**
 * The number in a text; 0 for null or a text that is no number.
 */
public class Numbers {

    public static int stringToInt(String s) {
        try {
            // e.g. " 42 " gives 42, while "4.2" or a value past int range throws
            // NumberFormatException and gives 0.
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static long stringToLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static double stringToDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static float stringToFloat(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
