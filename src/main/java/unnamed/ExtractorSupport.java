package unnamed;

import android.os.Handler;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

// Delivers an extraction's result once, on the UI thread, then destroys its WebView.
public final class ExtractorSupport implements Runnable {
    public final ExtractionCallback callback;
    public final ExtractionHandler holder;
    public final Map result;

    public ExtractorSupport(ExtractionCallback callback, ExtractionHandler holder, Map result) {
        this.callback = callback;
        this.holder = holder;
        this.result = result;
    }

    // The first caller wins on finished; later results are dropped.
    public static void deliverResult(AtomicBoolean finished, Handler handler, ExtractionCallback callback,
                                     ExtractionHandler holder, Map result) {
        if (finished.compareAndSet(false, true)) {
            handler.post(new ExtractorSupport(callback, holder, result));
        }
    }

    @Override
    public final void run() {
        callback.onResult(result);
        if (holder.webView != null) {
            holder.webView.destroy();
            holder.webView = null;
        }
    }
}
