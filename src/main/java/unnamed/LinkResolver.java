/*
 * Resolves one shared link on a background thread and hands the outcome to the dialog's UI thread.
 * run fetches metadata for the mode, writes title, source and playable url straight into the
 * activity's fields, then picks an action number from the success or failure table. Every
 * exception from fetching or parsing lands in one catch, so any error becomes the failure action.
 * fetch and metaContent are static helpers with no shared state.
 */
package unnamed;

import android.text.Html;

import com.quaderia.moviedownloader.movie_downloader_app.QuickShareDialogActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Resolves a shared link off the UI thread, then posts the state to show with ShareRunnable.
 * mode 1 YouTube (oEmbed), 2 TikTok (resolver API), 3 Instagram and 4 LinkedIn (the page's og tags).
 */
public final class LinkResolver implements Runnable {
    public static String youtubeOembedUrl = "https://www.youtube.com/oembed?format=json&url=";
    public static String tiktokApiUrl = "https://www.tikwm.com/api/?url=";
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36";
    // The ShareRunnable action for each mode's success and failure; 6 shows the title and source.
    private static final int[] SUCCESS_ACTION = {0, 6, 6, 2, 5};
    /**
     * Both tables are indexed by mode directly, so mode must lie in 0 to 4; a mode outside that
     * range makes the lookup in the catch throw as well.
     */
    private static final int[] FAILURE_ACTION = {0, 4, 1, 3, 0};

    public final String url;
    public final QuickShareDialogActivity activity;
    public final int mode;

    public LinkResolver(String url, QuickShareDialogActivity activity, int mode) {
        this.url = url;
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        int action;
        try {
            if (mode == 1) {
                // The link is percent-encoded as a single query value, so its own ? and & reach
                // the oEmbed endpoint intact; title is required, so a reply without it takes the
                // failure action.
                JSONObject json = new JSONObject(fetch(youtubeOembedUrl + URLEncoder.encode(url, "UTF-8")));
                activity.defaultTitle = json.getString("title");
                // A missing author name falls back to YouTube, and the shared link itself is kept
                // unchanged as resolvedUrl.
                activity.defaultSource = json.optString("author_name", "YouTube");
                activity.resolvedUrl = url;
            } else if (mode == 2) {
                // A reply without a data object throws here and counts as a failure.
                JSONObject data = new JSONObject(fetch(tiktokApiUrl + URLEncoder.encode(url, "UTF-8"))).getJSONObject("data");
                activity.pendingTitle = data.optString("hdplay", null);
                // play is the one required field of data, and its value also becomes resolvedUrl.
                activity.pendingSource = data.getString("play");
                activity.pendingQuality = data.optString("music", null);
                activity.resolvedUrl = activity.pendingSource;
                // A missing title keeps whatever defaultTitle the activity already holds.
                activity.defaultTitle = data.optString("title", activity.defaultTitle);
                JSONObject author = data.optJSONObject("author");
                // nickname comes from the optional author object, with TikTok when either one is
                // absent.
                activity.defaultSource = author != null ? author.optString("nickname", "TikTok") : "TikTok";
            } else {
                // Modes other than 1 and 2 read Open Graph meta tags from the page itself.
                String page = fetch(url);
                String video = metaContent(page, "og:video");
                if (video == null) {
                    // Without og:video there is no url to resolve, so this throw routes to the
                    // failure action.
                    throw new IOException("No og:video on the page");
                }
                String title = metaContent(page, "og:title");
                if (title != null) {
                    activity.defaultTitle = title;
                }
                // Only mode 3 is named Instagram; any other mode reaching this branch is labelled
                // LinkedIn.
                activity.defaultSource = mode == 3 ? "Instagram" : "LinkedIn";
                activity.resolvedUrl = video;
            }
            // For example, mode 4 gives action 5 on success and action 3 on failure.
            action = SUCCESS_ACTION[mode];
        } catch (Exception e) {
            android.util.Log.w("LinkResolver", "Could not resolve " + url + ": " + e.getMessage());
            // Any failure, whether network, HTTP status or JSON, is logged with the link and
            // mapped to this mode's failure action.
            action = FAILURE_ACTION[mode];
        }
        // run executes off the UI thread, so the UI step is posted; the action number is all that
        // ShareRunnable receives.
        activity.runOnUiThread(new ShareRunnable(activity, action));
    }

    // The content of the page's <meta property="..."> tag, with its HTML entities decoded.
    public static String metaContent(String page, String property) {
        // Scans each meta tag case-insensitively, in page order; the first tag naming the property
        // that also has a content value wins.
        Matcher tags = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE).matcher(page);
        while (tags.find()) {
            String tag = tags.group();
            // The property must appear quoted in full, so og:video does not match a tag for
            // og:video:url or og:video:type.
            if (tag.contains("\"" + property + "\"") || tag.contains("'" + property + "'")) {
                Matcher content = Pattern.compile("content=[\"']([^\"']*)[\"']").matcher(tag);
                if (content.find()) {
                    // Html.fromHtml turns entities back into characters, e.g. Tom &amp; Jerry
                    // becomes Tom & Jerry.
                    return Html.fromHtml(content.group(1), Html.FROM_HTML_MODE_LEGACY).toString();
                }
            }
        }
        // null when no matching tag has content; run treats that as absent.
        return null;
    }

    /**
     * Downloads a whole response body as text, with a browser user agent and 10-second connect and
     * read timeouts.
     */
    public static String fetch(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setRequestProperty("User-Agent", USER_AGENT);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // A status of 400 or above becomes an IOException carrying the code, so error pages
            // count as failures, not content.
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            // Disconnect runs on every path, including the error-status throw.
            connection.disconnect();
        }
    }
}
