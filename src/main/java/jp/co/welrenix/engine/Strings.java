/*
 * Thin String helpers; format always uses Locale.ENGLISH, so generated names such as snd%03d.ogg
 * come out the same under any device locale.
 */
package jp.co.welrenix.engine;

import java.util.Locale;

public class Strings
{
    public static int length(final String s) {
        return s.length();
    }
    
    public static String substringFrom(final String s, final int startIndex) {
        return s.substring(startIndex);
    }
    
    /**
     * Takes a length, not an end index: substring("abcdef", 2, 3) returns "cde".
     */
    public static String substring(final String s, final int beginIndex, final int length) {
        return s.substring(beginIndex, beginIndex + length);
    }
    
    public static String format(final String format, final Object... args) {
        return String.format(Locale.ENGLISH, format, args);
    }
    
    public static boolean isEqual(final String s, final String anObject) {
        return s.equals(anObject);
    }
    
    /**
     * Throws NumberFormatException for text that is not a plain decimal int.
     */
    public static int toInt(final String s) {
        return Integer.parseInt(s);
    }
    
    public static int indexOf(final String s, final String str) {
        return s.indexOf(str);
    }
}
