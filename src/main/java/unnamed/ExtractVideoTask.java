package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs on the UI thread: loads the url in a WebView whose page reports a video through the
 * NativeVideoExtractor interface. The same task, posted again, is the timeout: with no result by
 * then it delivers the sniffed url, or an error.
 */
public final class ExtractVideoTask implements Runnable {
    public final long timeoutMs;
    public final Activity activity;
    public final ExtractionCallback callback;
    public final String url;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final AtomicBoolean finished = new AtomicBoolean(false);
    public ExtractionHandler holder;

    public ExtractVideoTask(long timeoutMs, Activity activity, ExtractionCallback callback, String url) {
        this.timeoutMs = timeoutMs;
        this.activity = activity;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public final void run() {
        if (holder == null) {
            holder = new ExtractionHandler();
            WebView webView = new WebView(activity);
            holder.webView = webView;
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new NativeVideoExtractorBridge(finished, mainHandler, callback, holder), "NativeVideoExtractor");
            webView.setWebViewClient(new MediaSniffWebViewClient(holder, new AtomicBoolean(false), mainHandler, finished));
            webView.loadUrl(url);
            mainHandler.postDelayed(this, timeoutMs);
            return;
        }
        Map result = new LinkedHashMap();
        if (holder.sniffedUrl != null) {
            result.put("status", "success");
            result.put("url", holder.sniffedUrl);
        } else {
            result.put("status", "error");
            result.put("message", "No video found on the page");
        }
        ExtractorSupport.deliverResult(finished, mainHandler, callback, holder, result);
    }
}
