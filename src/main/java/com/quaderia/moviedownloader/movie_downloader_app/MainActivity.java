/*
 * Flutter host activity that passes shared links to Dart and queues background downloads. A text
 * share is reduced to its first http(s) URL, or to the trimmed text when it has none. onCreate
 * only stores this value, while onNewIntent pushes any held value over the method channel and
 * clears it. configureFlutterEngine creates that channel, and a push made while it is null is
 * dropped, although the value is still cleared. enqueueDownload chooses a referer, cleans the file
 * name and queues a request to the public Downloads folder. It returns the id that
 * DownloadCompletedReceiver later gets back in the completion broadcast.
 */
package com.quaderia.moviedownloader.movie_downloader_app;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ChannelHandler;
import unnamed.StringUtils;
import unnamed.UrlMatch;
import unnamed.ViewUtils2;

public final class MainActivity extends FlutterActivity {

    /**
     * The Dart side must open a channel with this exact name for calls in either direction to
     * connect.
     */
    public final String channelName = "app.moviedownloader/share_receiver";
    public MethodChannel methodChannel;
    /**
     * A null value means no share is pending. A non-null value is the URL or trimmed text from the
     * latest share intent.
     */
    public String sharedText = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleShareIntent(getIntent());
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleShareIntent(intent);
        // If this intent was not a share, a value still held from the launch intent is pushed here
        // instead.
        if (sharedText != null) {
            if (methodChannel != null) {
                methodChannel.invokeMethod("onShareReceived", sharedText);
            }
            sharedText = null;
        }
    }

    public final void handleShareIntent(Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        if (ViewUtils2.areEqual(action, Intent.ACTION_SEND)) {
            // A missing MIME type becomes "" so that it fails the text/ check without throwing.
            String mimeType = intent.getType() == null ? "" : intent.getType();
            if (mimeType.startsWith("text/")) {
                String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                // The subject is used only when there is no text extra.
                if (text == null) {
                    text = intent.getStringExtra(Intent.EXTRA_SUBJECT);
                }
                if (text != null && !StringUtils.isEmpty(text)) {
                    // Take the first http(s) link in the shared text
                    Pattern urlPattern = Pattern.compile("https?://[^\\s<>\"{}|\\\\^`]+");
                    Matcher matcher = urlPattern.matcher(text);
                    UrlMatch match;
                    if (!matcher.find(0)) {
                        match = null;
                    } else {
                        match = new UrlMatch(matcher, text);
                    }
                    String url = null;
                    if (match != null) {
                        url = match.matcher.group();
                    }
                    // Text with no link is forwarded whole, trimmed.
                    sharedText = (url != null) ? url : StringUtils.trim(text).toString();
                }
            }
        }
    }
    @Override
    public final void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        methodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), channelName);
        methodChannel.setMethodCallHandler(new ChannelHandler(this));
    }
    @Override
    public final FlutterActivityLaunchConfigs.BackgroundMode getBackgroundMode() {
        return FlutterActivityLaunchConfigs.BackgroundMode.opaque;
    }
    /**
     * urlString and rawFileName must be non-null, because both are dereferenced before any check.
     */
    public final long enqueueDownload(String urlString, String title, String rawFileName) {
        DownloadManager downloadManager = (DownloadManager) getSystemService("download");

        Uri uri = Uri.parse(urlString);
        
        // This default survives only if the fallback branch below throws.
        String referer = "https://www.google.com/";
        String urlLower = urlString.toLowerCase(Locale.ROOT);
        // Keywords match anywhere in the lowercased URL, including path and query, and the first
        // matching branch wins. The short "x.com" must be the host or end it, so that hosts such
        // as dropbox.com keep their own referer.
        if (StringUtils.contains(urlLower, "phncdn", false) || StringUtils.contains(urlLower, "pornhub", false)) {
            referer = "https://www.pornhub.com/";
        } else if (StringUtils.contains(urlLower, "tiktok", false) || StringUtils.contains(urlLower, "tikwm", false)) {
            referer = "https://www.tiktok.com/";
        } else if (StringUtils.contains(urlLower, "instagram", false) || StringUtils.contains(urlLower, "cdninstagram", false)) {
            referer = "https://www.instagram.com/";
        } else if (StringUtils.contains(urlLower, "linkedin", false) || StringUtils.contains(urlLower, "licdn", false)) {
            referer = "https://www.linkedin.com/";
        } else if (StringUtils.contains(urlLower, "facebook", false) || StringUtils.contains(urlLower, "fbcdn", false)) {
            referer = "https://www.facebook.com/";
        } else if (StringUtils.contains(urlLower, "twitter", false) || StringUtils.contains(urlLower, "twimg", false) || StringUtils.endsWith("." + uri.getHost(), ".x.com", true)) {
            referer = "https://twitter.com/";
        } else {
            // Default to the main domain of the URL if it's generic
            try {
                referer = uri.getScheme() + "://" + uri.getHost() + "/";
            } catch (Exception e) {}
        }

        // Sanitize the file name for the filesystem
        Pattern illegalChars = Pattern.compile("[\\\\/:*?\"<>|#%&{}~]");
        Matcher matcher = illegalChars.matcher(rawFileName);
        // Each illegal character becomes one underscore, so "My: Film?" turns into "My_ Film_"
        // before trimming.
        String sanitized = matcher.replaceAll("_");
        String cleanedFileName = StringUtils.trim(sanitized).toString();
        
        String finalFileName = cleanedFileName;
        if (StringUtils.isEmpty(cleanedFileName)) {
            // Only the last five digits of the clock are used: 1234567 ms gives "video_34567.mp4".
            // Two fallbacks exactly 100,000 ms apart would therefore produce the same name.
            finalFileName = "video_" + (System.currentTimeMillis() % 100000) + ".mp4";
        }

        // Build the download request
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(StringUtils.sanitize(title));
        request.setDescription("جارٍ التنزيل في الخلفية عبر GetYoub...");
        
        // Show a notification while downloading and when done
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        
        // Save directly to the external public Downloads folder
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, finalFileName);
        
        // Enable downloading over metered (mobile data) and roaming networks
        request.setAllowedOverMetered(true);
        // Together with the metered flag, this lets a download proceed on mobile data and while
        // roaming.
        request.setAllowedOverRoaming(true);
        
        // Browser user agent header
        request.addRequestHeader("User-Agent", "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36");
        
        // Referer matching the source site
        request.addRequestHeader("Referer", referer);

        // Start downloading
        return downloadManager.enqueue(request);
    }
}
