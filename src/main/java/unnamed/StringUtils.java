package unnamed;

import java.util.Locale;

public final class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    public static CharSequence trim(CharSequence text) {
        return text.toString().trim();
    }

    public static boolean contains(String text, String part, boolean ignoreCase) {
        if (ignoreCase) {
            return text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
        }
        return text.contains(part);
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        return text.regionMatches(ignoreCase, text.length() - suffix.length(), suffix, 0, suffix.length());
    }

    // The url without its query and fragment, so a file extension can be checked at its end.
    public static String normalize(String url) {
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query != -1) end = query;
        if (fragment != -1 && fragment < end) end = fragment;
        return url.substring(0, end);
    }

    // At most 50 characters, for a file name.
    public static String truncate(String text) {
        return text.length() > 50 ? text.substring(0, 50) : text;
    }

    // Control characters and line breaks become spaces, and the result is trimmed.
    public static String sanitize(String title) {
        return title.replaceAll("[\\p{Cntrl}\\u2028\\u2029]", " ").trim();
    }
}
