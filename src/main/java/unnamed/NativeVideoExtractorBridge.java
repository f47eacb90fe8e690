/*
 * Receives extraction results from page JavaScript through a WebView bridge method. A JSON payload
 * whose status is success becomes an ordered map of video details, which is passed with the shared
 * finished flag, the main-thread Handler, the callback and the handler to
 * ExtractorSupport.deliverResult. Any other status is ignored.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class NativeVideoExtractorBridge {
    public final AtomicBoolean finished;
    public final ExtractionCallback resultCallback;
    public final ExtractionHandler handler;
    public final Handler mainHandler;

    public NativeVideoExtractorBridge(AtomicBoolean atomicBoolean, Handler mainHandler, ExtractionCallback callback, ExtractionHandler extractionHandler) {
        this.finished = atomicBoolean;
        this.mainHandler = mainHandler;
        this.resultCallback = callback;
        this.handler = extractionHandler;
    }

    /**
     * Called from JavaScript on a WebView bridge thread, not the UI thread.
     */
    @JavascriptInterface
    public final void onResultFound(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            String status = json.optString("status");
            if (ViewUtils2.areEqual(status, "success")) {
                LinkedHashMap result = new LinkedHashMap();
                result.put("status", "success");
                // Missing fields get fixed defaults. Duration defaults to 0, and url defaults to
                // an empty string because optString without a default returns one.
                result.put("title", json.optString("title", "فيديو ويب مباشر"));
                result.put("url", json.optString("url"));
                result.put("thumbnail", json.optString("thumbnail", ""));
                result.put("duration", Integer.valueOf(json.optInt("duration", 0)));
                result.put("quality", json.optString("quality", ""));
                result.put("uploader", json.optString("uploader", "Web Video"));
                LinkedHashMap qualities = new LinkedHashMap();
                JSONObject qualityUrls = json.optJSONObject("qualities");
                // An absent or non-object qualities entry leaves the map empty, and LinkedHashMap
                // keeps the JSON key order.
                if (qualityUrls != null) {
                    Iterator<String> keys = qualityUrls.keys();
                    while (keys.hasNext()) {
                        String quality = keys.next();
                        qualities.put(quality, qualityUrls.optString(quality));
                    }
                }
                result.put("qualities", qualities);
                ExtractorSupport.deliverResult(this.finished, this.mainHandler, this.resultCallback, this.handler, result);
            }
        } catch (Exception e) {
            // Malformed JSON is only logged, so no result is delivered.
            Log.e("NativeVideoExtractor", "JSON parsing error: " + e.getMessage());
        }
    }
}
