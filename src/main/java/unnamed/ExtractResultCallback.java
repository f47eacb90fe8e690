/*
 * Answers a Flutter method call with an extraction's outcome. A success map goes back whole as the
 * call's result; anything else becomes an EXTRACTION_FAILED error that carries the map's message.
 */
package unnamed;

import com.quaderia.moviedownloader.movie_downloader_app.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

// Replies the extraction's result to Flutter.
public final class ExtractResultCallback implements ExtractionCallback {
    public final MainActivity mainActivity;
    public final MethodChannel.Result result;

    public ExtractResultCallback(MainActivity mainActivity, MethodChannel.Result result) {
        this.mainActivity = mainActivity;
        this.result = result;
    }

    @Override
    public final void onResult(Map map) {
        if (ViewUtils2.areEqual(map.get("status"), "success")) {
            result.success(map);
        } else {
            // A map without a message gives a null error message.
            result.error("EXTRACTION_FAILED", (String) map.get("message"), null);
        }
    }
}
