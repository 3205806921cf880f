/*
 * Formats numbers and day values as display strings, using Locale.US so digits and separators do
 * not depend on the device locale.
 */
package com.allavo.bookshop.inventory.utilities;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public final class TextUtils {

    public static String getPrice(int price) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        // The pattern groups digits in threes with commas and shows no decimals, so 1234567
        // becomes "1,234,567".
        formatter.applyPattern("#,###,###,###");
        return formatter.format(price);
    }

    public static String getPrice(long price) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        formatter.applyPattern("#,###,###,###");
        return formatter.format(price);
    }

    public static String getFloatText(float floatNumber) {
        // Whole values lose the decimal part (3.0 becomes "3"). Other values are rounded to one
        // decimal place (3.14 becomes "3.1").
        if (floatNumber == Math.round(floatNumber))
            return String.valueOf((int) floatNumber);
        else
            return String.format(Locale.US, "%.1f", floatNumber);
    }

    public static String getDate(int day) {
        // Single-digit days are zero-padded, so 7 becomes "07" while 12 stays "12".
        return day < 10 ? ("0" + day) : String.valueOf(day);
    }

}
