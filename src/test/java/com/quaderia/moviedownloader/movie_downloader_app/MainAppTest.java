/*
 * Exercises MainActivity's Dart-facing method channel under Robolectric by calling its handler as
 * Dart would and reading the recorded reply. Downloads go through Robolectric's DownloadManager.
 * The tests reach its stored requests through shadows to set byte counts, statuses and destination
 * files. getDownloadHistory rereads those statuses, so entry() also triggers the history sync.
 * setUp gives each test a fresh activity and an emptied FileProvider cache.
 */
package com.quaderia.moviedownloader.movie_downloader_app;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import io.flutter.embedding.android.KeyboardManager;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import unnamed.ChannelHandler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainAppTest {
    /**
     * Per-test folder for the files that finish() creates; the rule deletes it after each test.
     */
    @Rule public TemporaryFolder temp = new TemporaryFolder();
    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * The activity's DownloadManager; ids returned by enqueueDownload index its stored requests.
     */
    DownloadManager downloads;

    /** Records the reply of a method call, as the Dart side receives it. */
    public static class Reply implements MethodChannel.Result {
        public Object value;
        /**
         * Only the error code is kept, so tests compare codes such as INVALID_URL; value stays
         * null on error.
         */
        public String error;
        public boolean notImplemented;
        public void success(Object result) { value = result; }
        public void error(String code, String message, Object details) { error = code; }
        public void notImplemented() { notImplemented = true; }
    }

    /**
     * Pairs the varargs as key, value, key, value; an odd count throws
     * ArrayIndexOutOfBoundsException at the last key. The reply is filled on return only when the
     * handler answers at once; extraction answers later, after the main looper runs.
     */
    public static Reply call(MainActivity activity, String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        Reply reply = new Reply();
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger()
                .callFromDart("app.moviedownloader/share_receiver", new MethodCall(method, arguments), reply);
        return reply;
    }

    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        activity = controller.get();
        // "download" is the value of Context.DOWNLOAD_SERVICE.
        downloads = (DownloadManager) activity.getSystemService("download");
        // Robolectric numbers downloads from 0; Android's ids, which the app expects, start at 1.
        downloads.enqueue(new DownloadManager.Request(Uri.parse("https://a.com/0")));
        // FileProvider keeps its path strategies in a static map that outlives each test. Clearing
        // it makes the next content URI read the paths again against this test's storage folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map) cache.get(null)).clear();
    }

    Reply call(String method, Object... keysAndValues) { return call(activity, method, keysAndValues); }

    Map entry(long id) {
        // Fetching the whole history also runs its status sync before the lookup. Number covers
        // either boxed integer type, and the result is null when no entry has the id.
        for (Map item : (List<Map>) call("getDownloadHistory").value) if (((Number) item.get("downloadId")).longValue() == id) return item;
        return null;
    }

    /**
     * The reply value is the new DownloadManager id as a Long.
     */
    long enqueue(String url, String filename) { return (Long) call("enqueueDownload", "url", url, "title", "T", "filename", filename).value; }

    ShadowDownloadManager.ShadowRequest request(long id) { return shadowOf(shadowOf(downloads).getRequest(id)); }

    /** Gives the download a status and a local file of the given size (none when negative). */
    File finish(long id, int status, long size) throws Exception {
        File file = new File(temp.getRoot(), "f" + id);
        // setLength gives the file its exact size without writing content; negative sizes create
        // no file.
        if (size >= 0) try (RandomAccessFile out = new RandomAccessFile(file, "rw")) { out.setLength(size); }
        // The destination is set even when no file exists, so a negative size with status 8 gives
        // a successful download pointing at a missing file.
        shadowOf(downloads).getRequest(id).setDestinationUri(Uri.fromFile(file));
        request(id).setStatus(status);
        return file;
    }

    /**
     * Builds a separate activity from the intent and returns what it kept, leaving the test's own
     * activity untouched.
     */
    String kept(Intent intent) { return Robolectric.buildActivity(MainActivity.class, intent).setup().get().sharedText; }

    static Intent send(String type, String extra, String text) { return new Intent(Intent.ACTION_SEND).setType(type).putExtra(extra, text); }

    @Test
    public void shareIntakeKeepsTheFirstLinkAndHandsItOutOnce() {
        // Only the first of several URLs is kept, with its query intact.
        assertEquals("https://a.com/x?y=1", kept(send("text/plain", Intent.EXTRA_TEXT, "see https://a.com/x?y=1 and https://b.com")));
        // Without a link, the subject is kept trimmed, and text/html counts as text.
        assertEquals("plain words", kept(send("text/html", Intent.EXTRA_SUBJECT, "  plain words ")));
        // A non-text type is ignored even when its extra holds a URL.
        assertNull(kept(send("image/png", Intent.EXTRA_TEXT, "https://a.com")));
        activity = Robolectric.buildActivity(MainActivity.class, send("text/plain", Intent.EXTRA_TEXT, "https://a.com/v")).setup().get();
        // getSharedData hands the link out once and clears it, so the second call gets null.
        assertEquals("https://a.com/v", call("getSharedData").value);
        assertNull(call("getSharedData").value);
        // A share reaching the running activity is pushed to Dart as onShareReceived with the
        // extracted link, and nothing is kept.
        controller.newIntent(send("text/plain", Intent.EXTRA_TEXT, "go https://c.com/v"));
        MethodCall sent = controller.get().getFlutterEngine().getDartExecutor().getBinaryMessenger().sentToDart.get(0);
        assertEquals("onShareReceived", sent.method);
        assertEquals("https://c.com/v", sent.arguments);
        assertNull(controller.get().sharedText);
    }

    @Test
    public void enqueueDownloadSetsHeadersFileNameAndHistory() {
        // The Referer asserted below comes from a keyword in the URL's path, not from the URL's
        // own host, x.com.
        long id = enqueue("https://x.com/tiktok/pornhub.mp4", "A/B: C?");
        List headers = request(id).getRequestHeaders();
        assertTrue(headers.contains(android.util.Pair.create("Referer", "https://www.pornhub.com/")));
        assertTrue(headers.toString().contains("User-Agent Mozilla/5.0"));
        // Slash, colon and question mark each become an underscore while the space stays, so A/B:
        // C? is saved as A_B_ C_.
        assertTrue(request(id).getDestination().getPath().endsWith("/Download/A_B_ C_"));
        Map stored = entry(id);
        assertEquals("downloading", stored.get("status"));
        // The history stores the name as given, joined to the public Downloads folder.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/A/B: C?", stored.get("filePath"));
        // A blank file name yields video_ followed by digits and .mp4. A URL without a keyword
        // gets its own scheme and host as Referer.
        long other = enqueue("http://media.example.org/a.mp4", " ");
        assertTrue(request(other).getRequestHeaders().contains(android.util.Pair.create("Referer", "http://media.example.org/")));
        assertTrue(request(other).getDestination().getPath().matches(".*/video_\\d+\\.mp4"));
        assertEquals("INVALID_URL", call("enqueueDownload", "url", " ").error);
    }

    @Test
    public void recordDirectDownloadFillsDefaults() {
        // Only a title is passed; the entry gets the default quality and source, an empty path and
        // completed status.
        long id = (Long) call("recordDirectDownload", "title", "X").value;
        Map stored = entry(id);
        assertEquals("X", stored.get("title"));
        assertEquals("1080p FHD", stored.get("quality"));
        assertEquals("App", stored.get("source"));
        assertEquals("", stored.get("filePath"));
        assertEquals("completed", stored.get("status"));
    }

    @Test
    public void downloadProgressReportsStatusAndFraction() {
        long id = enqueue("https://a.com/v.mp4", "v.mp4");
        // 25 of 100 bytes gives 0.25, which every status below reports.
        request(id).setBytesSoFar(25);
        request(id).setTotalSize(100);
        // DownloadManager's STATUS_PENDING 1, STATUS_RUNNING 2, STATUS_PAUSED 4, STATUS_FAILED 16
        // and STATUS_SUCCESSFUL 8; 3 is no status and maps to unknown.
        int[] codes = {1, 2, 4, 16, 3, 8};
        String[] words = {"pending", "running", "paused", "failed", "unknown", "completed"};
        for (int i = 0; i < codes.length; i++) {
            request(id).setStatus(codes[i]);
            Map progress = (Map) call("getDownloadProgress", "downloadId", id).value;
            assertEquals(words[i], progress.get("status"));
            assertEquals(0.25, progress.get("progress"));
        }
        // Back at running, the entry still reads completed, so a status written during the
        // progress queries is not overwritten.
        request(id).setStatus(2);
        assertEquals("completed", entry(id).get("status"));
        // An unknown id answers not_found with progress 1.0 rather than an error; no id at all
        // gives INVALID_ID.
        Map unknown = (Map) call("getDownloadProgress", "downloadId", 999).value;
        assertEquals("not_found", unknown.get("status"));
        assertEquals(1.0, unknown.get("progress"));
        assertEquals("INVALID_ID", call("getDownloadProgress").error);
    }

    @Test
    public void historySyncsDownloadingEntries() throws Exception {
        long smallId = enqueue("https://a.com/1", "1");
        // 102399 bytes is one byte under 102400, so the sync marks this download failed and
        // deletes its file, while the next, at exactly 102400, completes.
        File small = finish(smallId, 8, 102399);
        long bigId = enqueue("https://a.com/2", "2");
        File big = finish(bigId, 8, 102400);
        long failed = enqueue("https://a.com/3", "3");
        finish(failed, 16, -1);
        long running = enqueue("https://a.com/4", "4");
        finish(running, 2, -1);
        // This first entry() call runs the sync over all four downloading entries.
        Map bigEntry = entry(bigId);
        assertFalse(small.exists());
        assertEquals("failed", entry(smallId).get("status"));
        assertEquals("completed", bigEntry.get("status"));
        assertEquals(big.getPath(), bigEntry.get("filePath"));
        assertEquals("failed", entry(failed).get("status"));
        assertEquals("downloading", entry(running).get("status"));
    }

    @Test
    public void cancelAndDeleteUpdateTheHistory() throws Exception {
        long id = enqueue("https://a.com/1", "1");
        // An int id is accepted, and a cancel marks the entry cancelled.
        assertEquals(true, call("cancelDownload", "downloadId", (int) id).value);
        assertEquals("cancelled", entry(id).get("status"));
        // A second cancel of the same id answers false, as does a call without an id.
        assertEquals(false, call("cancelDownload", "downloadId", id).value);
        assertEquals(false, call("cancelDownload").value);
        long kept = enqueue("https://a.com/2", "2");
        long dropped = enqueue("https://a.com/3", "3");
        File file = temp.newFile("v.mp4");
        // With deleteFile true, the file at filePath, the history entry and the manager's request
        // all go; the other entry stays.
        assertEquals(true, call("deleteHistoryItem", "downloadId", dropped, "deleteFile", true, "filePath", file.getPath()).value);
        assertNull(entry(dropped));
        assertNotNull(entry(kept));
        assertFalse(file.exists());
        assertNull(shadowOf(downloads).getRequest(dropped));
        assertEquals(false, call("deleteHistoryItem").value);
    }

    File downloadsFile(String name) throws Exception {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Points Robolectric's external storage root at the Downloads folder's parent, so
        // FileProvider maps files there to content URIs under its downloads path.
        ShadowEnvironment.setExternalStorageDirectory(folder.getParentFile().toPath());
        folder.mkdirs();
        File file = new File(folder, name);
        file.createNewFile();
        return file;
    }

    @Test
    public void openDownloadedFileSharesAContentUri() throws Exception {
        File file = downloadsFile("clip.MP3");
        // The view intent comes wrapped in a chooser; the extension is matched regardless of case,
        // so .MP3 gives audio/mpeg.
        assertEquals(true, call("openDownloadedFile", "filePath", file.getPath()).value);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("audio/mpeg", view.getType());
        assertEquals("content://com.quaderia.moviedownloader.movie_downloader_app.fileprovider/downloads/clip.MP3", view.getData().toString());
        // A .mkv file is offered as video/mp4.
        call("openDownloadedFile", "filePath", downloadsFile("clip.mkv").getPath());
        assertEquals("video/mp4", ((Intent) shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        assertEquals("FILE_NOT_FOUND", call("openDownloadedFile", "filePath", "/nope.mp4").error);
        assertEquals("INVALID_PATH", call("openDownloadedFile", "filePath", " ").error);
    }

    @Test
    public void installApkAsksForPermissionFirst() throws Exception {
        String apk = downloadsFile("app.apk").getPath();
        // Without the right to install packages, the call answers false and opens the system
        // screen that grants it for this package.
        assertEquals(false, call("installApk", "filePath", apk).value);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(true, call("installApk", "filePath", apk).value);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The flags must be exactly NEW_TASK plus a read grant on the content URI.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags());
        assertEquals("FILE_NOT_FOUND", call("installApk", "filePath", "/nope.apk").error);
    }

    @Test
    public void webUrlScanAndUnknownMethods() {
        assertEquals(true, call("openWebUrl", "url", "https://a.com").value);
        assertEquals("https://a.com", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(false, call("openWebUrl", "url", "").value);
        assertEquals(true, call("scanMediaFile", "filePath", "/sdcard/v.mp4").value);
        // The shadow records every path passed to MediaScannerConnection.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains("/sdcard/v.mp4"));
        assertEquals(false, call("scanMediaFile").value);
        assertTrue(call("nothingLikeThis").notImplemented);
    }

    @Test
    public void engineRolesPassTheHandledFlagAndVisitViews() throws Exception {
        // handled[1] starts true and the callback clears it, so after the null reply a false
        // handled[1] proves the callback ran and a false handled[0] proves it got false.
        final boolean[] handled = {false, true};
        KeyboardManager.Responder.OnKeyEventHandledCallback callback = new KeyboardManager.Responder.OnKeyEventHandledCallback() {
            public void onKeyEventHandled(boolean value) { handled[0] = value; handled[1] = false; }
        };
        // The true handled flag passes through both wrapping handlers to the callback.
        new ChannelHandler(new ChannelHandler(callback)).reply(new JSONObject("{\"handled\":true}"));
        assertTrue(handled[0]);
        new ChannelHandler(new ChannelHandler(callback)).reply(null);
        assertFalse(handled[0] || handled[1]);
        // With a class list, run answers whether the view is an instance of a listed class: Button
        // extends TextView, a plain View does not.
        ChannelHandler visitor = new ChannelHandler(new Class[]{TextView.class});
        assertTrue(visitor.run(new Button(activity)));
        assertFalse(visitor.run(new View(activity)));
    }

    void complete(long id) {
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    @Test
    public void receiverMarksFinishedDownloads() throws Exception {
        // Download 0 succeeds at 102400 bytes, 1 at 100 bytes, 2 with no file, 3 fails, and 4
        // succeeds at 102400 but never gets a broadcast.
        long[] ids = new long[5];
        for (int i = 0; i < 5; i++) ids[i] = enqueue("https://a.com/" + i, "" + i);
        File big = finish(ids[0], 8, 102400);
        File small = finish(ids[1], 8, 100);
        File missing = finish(ids[2], 8, -1);
        finish(ids[3], 16, -1);
        finish(ids[4], 8, 102400);
        // A completion broadcast without an id comes first, and the others must still be handled.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        for (int i = 0; i < 4; i++) complete(ids[i]);
        shadowOf(Looper.getMainLooper()).idle();
        // All are reset to running before reading history, so the sync marks nothing and each
        // result below comes from the receiver alone.
        for (long id : ids) request(id).setStatus(2);
        assertEquals("completed", entry(ids[0]).get("status"));
        assertEquals(big.getAbsolutePath(), entry(ids[0]).get("filePath"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(big.getAbsolutePath()));
        assertEquals("failed", entry(ids[1]).get("status"));
        assertFalse(small.exists());
        // A success with a missing file keeps its path and completes, unlike one under 102400
        // bytes.
        assertEquals(missing.getPath(), entry(ids[2]).get("filePath"));
        assertEquals("completed", entry(ids[2]).get("status"));
        assertEquals("failed", entry(ids[3]).get("status"));
        // Without a broadcast, download 4 stays downloading although its file is large.
        assertEquals("downloading", entry(ids[4]).get("status"));
    }
}
