package unnamed;

import android.os.Handler;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.UninitializedPropertyAccessException;

public final class ViewUtils2 {

    // Finds the page's first <video> source or og:video, with its title, thumbnail and duration,
    // and hands a found url to the NativeVideoExtractor interface.
    public static final String EXTRACT_SCRIPT = "(function(){"
            + "function meta(p){var m=document.querySelector('meta[property=\"'+p+'\"]');return m?m.content:'';}"
            + "var v=document.querySelector('video');var s=v?(v.currentSrc||v.src):'';"
            + "if(!s&&v){var e=v.querySelector('source');s=e?e.src:'';}"
            + "if(!s)s=meta('og:video');if(!s)return;"
            + "NativeVideoExtractor.onResultFound(JSON.stringify({status:'success',url:s,"
            + "title:meta('og:title')||document.title,thumbnail:meta('og:image')||(v?v.poster:''),"
            + "duration:v&&isFinite(v.duration)?Math.round(v.duration):0}));})()";

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static void throwUninitializedPropertyAccessException(String propertyName) {
        throw new UninitializedPropertyAccessException("lateinit property " + propertyName + " has not been initialized");
    }

    // Queues one extraction script unless extraction finished or a check is already queued.
    public static void postCheck(Handler handler, WebView webView, AtomicBoolean loading, AtomicBoolean finished) {
        if (finished.get() || !loading.compareAndSet(false, true)) {
            return;
        }
        handler.post(new PageCheck(webView, loading));
    }

    public static final class PageCheck implements Runnable, ValueCallback<String> {
        public final WebView webView;
        public final AtomicBoolean loading;

        public PageCheck(WebView webView, AtomicBoolean loading) {
            this.webView = webView;
            this.loading = loading;
        }

        @Override
        public final void run() {
            webView.evaluateJavascript(EXTRACT_SCRIPT, this);
        }

        // The script has run, so the next page event may queue another check.
        @Override
        public final void onReceiveValue(String value) {
            loading.set(false);
        }
    }
}
