/*
 * Static helpers that turn strings and doubles into int, long and boolean, with -1 as the fallback
 * for unparsable numbers. A static instance field holds the object from the latest constructor
 * call; getInstance returns null until one has been built.
 */
package com.welrenix.mes.utils;

public class ConverterUtil {

    public static ConverterUtil instance;
    public ConverterUtil() {
        instance = this;
    }

    public static ConverterUtil getInstance() {
        return instance;
    }

    /**
     * Parses as a double, then truncates toward zero: "3.9" gives 3, "-2.5" gives -2, "1e3" gives
     * 1000. Null or bad text gives -1, the same as a real "-1".
     */
    public static int getIntValueFromString(String valueToConvert) {
        int convertedValue = -1;
        try {
            convertedValue = (int) Double.parseDouble(valueToConvert);
        } catch(Exception e) {

        }
        return convertedValue;
    }

    public static long getLongFromString(String valueToConvert) {
        long convertedValue = -1;
        try {
            // Accepts integer text only: "3.9" or null throws NumberFormatException, prints a line
            // to stdout and returns -1.
            convertedValue = Long.parseLong(valueToConvert);
        } catch (NumberFormatException nfe) {
            System.out.println("NumberFormatException: " + nfe.getMessage());
        }
        return convertedValue;
    }

    public static boolean getBooleanFromString(String valueToConvert) {
        // Boolean.valueOf is true only for "true" in any letter case; null and any other text give
        // false.
        boolean convertedValue = Boolean.valueOf(valueToConvert);
        return convertedValue;
    }

    public static int getIntValueFromDouble(double valueToConvert) {
        // Java narrowing truncates toward zero, maps NaN to 0 and clamps values outside int range
        // to Integer.MIN_VALUE or MAX_VALUE.
        return (int) valueToConvert;
    }

}
