/*
 * Applies an extraction result to QuickShareDialogActivity. On success it stores the url, an
 * optional title and the host as source, then shows the video info. Otherwise it shows the
 * resolved state for the host.
 */
package unnamed;

import com.quaderia.moviedownloader.movie_downloader_app.QuickShareDialogActivity;

import java.util.Map;

// Shows a page's extracted video under the host's name, or the resolved state.
public final class HostResolvedCallback implements ExtractionCallback {
    public final QuickShareDialogActivity activity;
    public final String host;

    public HostResolvedCallback(QuickShareDialogActivity activity, String host) {
        this.activity = activity;
        this.host = host;
    }

    @Override
    public final void onResult(Map map) {
        if (ViewUtils2.areEqual(map.get("status"), "success")) {
            activity.resolvedUrl = (String) map.get("url");
            Object title = map.get("title");
            // Without a title, the activity's earlier defaultTitle stays and is the one shown.
            if (title != null) {
                activity.defaultTitle = (String) title;
            }
            activity.defaultSource = host;
            activity.showVideoInfo(activity.defaultTitle, host);
        } else {
            activity.showResolvedState(host);
        }
    }
}
