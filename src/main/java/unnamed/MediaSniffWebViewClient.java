/*
 * Watches a WebView's page loads and resource requests to find a media stream URL. Each request
 * URL is lower-cased, static asset suffixes are skipped, and a URL matching the media host or path
 * patterns is stored as sniffedUrl in the shared ExtractionHandler, so a later match replaces an
 * earlier one. Page-visible and page-finished events both hand the shared handler and two
 * AtomicBoolean flags to ViewUtils2.postCheck, so the flags are shared with whatever created this
 * client.
 */
package unnamed;

import android.net.Uri;
import android.os.Handler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MediaSniffWebViewClient extends WebViewClient {
    public final ExtractionHandler resources;
    /**
     * Along with finishedFlag, owned by the caller and handed unchanged to every postCheck call.
     */
    public final AtomicBoolean loadingFlag;
    public final Handler handler;
    public final AtomicBoolean finishedFlag;

    public MediaSniffWebViewClient(ExtractionHandler resources, AtomicBoolean loadingFlag,
                                   Handler handler, AtomicBoolean finishedFlag) {
        this.resources = resources;
        this.loadingFlag = loadingFlag;
        this.handler = handler;
        this.finishedFlag = finishedFlag;
    }

    @Override
    public final void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        // Checking at both commit and finish lets a check run as soon as content is visible, and
        // again when loading ends.
        ViewUtils2.postCheck(handler, view, loadingFlag, finishedFlag);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        ViewUtils2.postCheck(handler, view, loadingFlag, finishedFlag);
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Starts empty so a null request, URI or string still yields a value that can be
        // lower-cased without a null check.
        String originalUrl = "";
        if (request != null) {
            Uri uri = request.getUrl();
            if (uri != null) {
                String uriStr = uri.toString();
                if (uriStr != null) {
                    originalUrl = uriStr;
                }
            }
        }
        String u = originalUrl.toLowerCase(Locale.ROOT);
        String cleanU = StringUtils.normalize(u);
        // Skip static assets; remember requests that look like media streams
        if (!StringUtils.endsWith(cleanU, ".jpg", false) && 
            !StringUtils.endsWith(cleanU, ".jpeg", false) && 
            !StringUtils.endsWith(cleanU, ".png", false) && 
            !StringUtils.endsWith(cleanU, "", false) && 
            !StringUtils.endsWith(cleanU, ".css", false) && 
            !StringUtils.endsWith(cleanU, "", false) && 
            !StringUtils.endsWith(cleanU, ".svg", false)) {

            if (StringUtils.contains(u, "", false) ||
                StringUtils.contains(u, "", false) ||
                StringUtils.contains(u, "", false) ||
                StringUtils.contains(u, "/get_file/", false) ||
                StringUtils.contains(u, "", false) ||
                StringUtils.contains(u, "cdninstagram.com", false) && !StringUtils.contains(u, "static.cdninstagram.com", false) ||
                StringUtils.contains(u, "", false) && 
                (StringUtils.contains(u, "", false) || StringUtils.contains(u, "video", false))) {
                
                // The original-case URL is stored, not the lower-cased copy, because case can
                // matter in the path or query.
                resources.sniffedUrl = originalUrl;
            }
        }
        // Only observes the request; returning the default response lets the WebView load it
        // normally.
        return super.shouldInterceptRequest(view, request);
    }
}
