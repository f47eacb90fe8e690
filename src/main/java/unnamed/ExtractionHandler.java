package unnamed;

import android.webkit.WebView;

// Holds the extraction's WebView and the media url its client sniffed.
public final class ExtractionHandler {
    public WebView webView;
    public String sniffedUrl;
}
