/*
 * Holds a small text helper that capitalises formatted dates.
 */
package ro.calladex.utils;

public class StringUtils {

    /**
     * The text with its first character in upper case; an empty or null text is returned as it is.
     */
    public static String asUpperCaseFirstChar(String text)
    {
        if (text == null || text.length() == 0) {
            return text;
        }
        // E.g. "abc" gives "Abc"; the rest of the text is kept as it is.
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

}
