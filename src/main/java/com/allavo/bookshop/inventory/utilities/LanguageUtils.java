/*
 * Holds the two supported language codes. getLanguage maps a code to its display label, treating
 * any code other than FARSI as English. A null code throws.
 */
package com.allavo.bookshop.inventory.utilities;

public final class LanguageUtils {

    public static final String FARSI = "fa";
    public static final String ENGLISH = "en";

    public static String getLanguage(String language) {
        return language.equals(FARSI) ? "\u0641\u0627\u0631\u0633\u06cc" : "English";
    }

}
