package unnamed;

import java.util.regex.Matcher;

public final class UrlMatch {
    // The Matcher that found the URL in the shared text.
    public final Matcher matcher;

    public UrlMatch(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
    }
}
