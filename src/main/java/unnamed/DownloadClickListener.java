/*
 * Handles the download button of the quick-share dialog by picking a media URL from the activity's
 * state, filtering out links that do not look like video, and queueing the rest with the system
 * DownloadManager. A chosen Referer header and a fixed mobile browser User-Agent go with each
 * request. Each queued download is also recorded through DownloadStore so it can be tracked by its
 * id. Mode 0 runs this path; every other mode, along with best-quality mode, blank targets and
 * rejected links, hands the share back to the main app.
 */
package unnamed;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.quaderia.moviedownloader.movie_downloader_app.QuickShareDialogActivity;

import java.util.Locale;
import java.util.regex.Pattern;

public final class DownloadClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick; only 0 has its own behaviour.
     */
    public final int mode;
    public final QuickShareDialogActivity activity;

    public DownloadClickListener(QuickShareDialogActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                QuickShareDialogActivity activity = this.activity;
                // Best-quality mode skips local downloading and always defers to the main app.
                if (activity.bestQualityMode) {
                    activity.shareToMainApp();
                    return;
                }
                String selectedQuality = activity.selectedQuality;
                // For "MP3 Audio" the pending quality URL wins, for the second quality value the
                // pending source wins, and otherwise pendingTitle, then pendingSource, is tried;
                // each chain falls back to resolvedUrl, so a null here means every candidate was
                // null.
                String resolvedTarget = ViewUtils2.areEqual(selectedQuality, "MP3 Audio") ?
                        activity.pendingQuality != null ? activity.pendingQuality : activity.resolvedUrl :
                        ViewUtils2.areEqual(selectedQuality, "") ?
                                activity.pendingSource != null ? activity.pendingSource : activity.resolvedUrl :
                                activity.pendingTitle != null ? activity.pendingTitle :
                                        activity.pendingSource != null ? activity.pendingSource : activity.resolvedUrl;

                // A null or blank target cannot be downloaded, so the main app takes over and the
                // dialog stays open.
                if (resolvedTarget == null || StringUtils.isBlank(resolvedTarget)) {
                    activity.shareToMainApp();
                    return;
                }

                // The lower-cased URL is used for the substring checks, while the normalized copy
                // is used only for the suffix checks.
                String fileUrlLower = resolvedTarget.toLowerCase(Locale.ROOT);
                String cleanFileUrl = StringUtils.normalize(fileUrlLower);
                // Anything that does not look like a downloadable video goes to the main app instead
                if (StringUtils.endsWith(cleanFileUrl, ".jpg", false) ||
                        StringUtils.endsWith(cleanFileUrl, ".png", false) ||
                        StringUtils.endsWith(cleanFileUrl, "", false) ||
                        !(StringUtils.contains(fileUrlLower, "", false) ||
                                StringUtils.contains(fileUrlLower, "", false) ||
                                StringUtils.contains(fileUrlLower, ".mkv", false) ||
                                StringUtils.contains(fileUrlLower, "", false) ||
                                StringUtils.contains(fileUrlLower, "", false) ||
                                StringUtils.contains(fileUrlLower, "", false) ||
                                StringUtils.contains(fileUrlLower, "googlevideo", false) ||
                                StringUtils.contains(fileUrlLower, "/get_file/", false) ||
                                StringUtils.contains(fileUrlLower, "", false) ||
                                StringUtils.contains(fileUrlLower, "cdninstagram.com", false) &&
                                !StringUtils.contains(fileUrlLower, "static.cdninstagram.com", false) ||
                                StringUtils.contains(fileUrlLower, "", false) &&
                                (StringUtils.contains(fileUrlLower, "", false) || StringUtils.contains(fileUrlLower, "video", false)))) {
                    activity.shareToMainApp();
                    return;
                }

                try {
                    String extension = ViewUtils2.areEqual(activity.selectedQuality, "MP3 Audio") ? "" : "";
                    String title = activity.defaultTitle;
                    String cleanedTitle = Pattern.compile("").matcher(title).replaceAll("_");
                    String truncatedTitle = StringUtils.truncate(StringUtils.trim(cleanedTitle).toString());
                    // The last five digits of the current millisecond time are added so repeated
                    // downloads of one title rarely collide, e.g. 1700000012345 % 100000 gives
                    // "Title_12345" plus the extension.
                    String fileName = truncatedTitle + "_" + (System.currentTimeMillis() % 100000) + "." + extension;
                    String absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + fileName;

                    DownloadManager downloadManager = (DownloadManager) activity.getSystemService("download");

                    Uri uri = Uri.parse(resolvedTarget);
                    // The branches are checked in order and the first match wins, so a URL that
                    // matches two hosts takes the earlier Referer.
                    String refererBase = "https://www.google.com/";
                    String lowerResolved = resolvedTarget.toLowerCase(Locale.ROOT);

                    if (StringUtils.contains(lowerResolved, "", false) ||
                            StringUtils.contains(lowerResolved, "pornhub", false) ||
                            StringUtils.contains(activity.sharedUrl, "pornhub", false)) {
                        refererBase = "https://www.pornhub.com/";
                    } else if (StringUtils.contains(lowerResolved, "cdninstagram", false) ||
                            StringUtils.contains(lowerResolved, "", false) ||
                            StringUtils.contains(activity.sharedUrl, "instagram", false)) {
                        refererBase = "https://www.instagram.com/";
                    } else if (StringUtils.contains(lowerResolved, "licdn", false) ||
                            StringUtils.contains(activity.sharedUrl, "linkedin", false)) {
                        refererBase = "https://www.linkedin.com/";
                    } else {
                        try {
                            // With no known host matched, the Referer is rebuilt from the URL's
                            // own scheme and host; if that throws, the Google default set above
                            // stays in place.
                            refererBase = uri.getScheme() + "://" + uri.getHost() + "/";
                        } catch (Exception ignored) {
                        }
                    }

                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setTitle(activity.defaultTitle);
                    request.setDescription("بيحمّل في الخلفية [" + activity.selectedQuality + "]");
                    // Keeps the system notification shown while the download runs and after it
                    // finishes.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                    request.setAllowedOverMetered(true);
                    request.setAllowedOverRoaming(true);
                    request.addRequestHeader("User-Agent",
                            "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36");
                    request.addRequestHeader("Referer", refererBase);

                    // enqueue returns the id DownloadManager gives this download, and that id keys
                    // the tracker entry so its status can be updated later.
                    long downloadId = downloadManager.enqueue(request);
                    DownloadStore.DownloadTracker.addEntry(activity, downloadId, activity.defaultTitle, activity.selectedQuality,
                            activity.defaultSource, absolutePath, resolvedTarget, "downloading");

                    Toast.makeText(activity, "🚀 التحميل بدأ في الخلفية بنجاح!", Toast.LENGTH_SHORT).show();
                } catch (Exception exception) {
                    Toast.makeText(activity, "حصل خطأ بسيط: " + exception.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Runs after success and after a caught failure alike, closing the dialog; the
                // early shareToMainApp paths return without reaching it.
                activity.finish();
                return;
            default:
                this.activity.shareToMainApp();
                return;
        }
    }
}
