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

    @JavascriptInterface
    public final void onResultFound(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            String optString = json.optString("status");
            if (ViewUtils2.areEqual(optString, "success")) {
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                linkedHashMap.put("status", "success");
                Object optString2 = json.optString("title", "فيديو ويب مباشر");
                linkedHashMap.put("title", optString2);
                Object optString3 = json.optString("url");
                linkedHashMap.put("url", optString3);
                Object optString4 = json.optString("thumbnail", "");
                linkedHashMap.put("thumbnail", optString4);
                Object valueOf = Integer.valueOf(json.optInt("duration", 0));
                linkedHashMap.put("duration", valueOf);
                Object optString5 = json.optString("quality", "");
                linkedHashMap.put("quality", optString5);
                Object optString6 = json.optString("uploader", "Web Video");
                linkedHashMap.put("uploader", optString6);
                LinkedHashMap linkedHashMap2 = new LinkedHashMap();
                JSONObject optJSONObject = json.optJSONObject("qualities");
                if (optJSONObject != null) {
                    Iterator<String> keys = optJSONObject.keys();
                    while (keys.hasNext()) {
                        String next = keys.next();
                        String optString7 = optJSONObject.optString(next);
                        linkedHashMap2.put(next, optString7);
                    }
                }
                linkedHashMap.put("qualities", linkedHashMap2);
                ExtractorSupport.deliverResult(this.finished, this.mainHandler, this.resultCallback, this.handler, linkedHashMap);
            }
        } catch (Exception e) {
            Log.e("NativeVideoExtractor", "JSON parsing error: " + e.getMessage());
        }
    }
}
