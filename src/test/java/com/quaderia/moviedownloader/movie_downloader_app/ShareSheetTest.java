/*
 * Tests the share sheet, QuickShareDialogActivity, from shared text to the link it hands
 * MainActivity, plus MainActivity's direct extraction. Known sites resolve against a loopback HTTP
 * server, and each test points the resolver's static URLs at it. Other hosts load in a WebView
 * whose script reports through the NativeVideoExtractor bridge, which the tests call by hand.
 * Tests wait by polling the progress bar while running the main looper, or by advancing the paused
 * looper's clock to reach the timeouts.
 */
package com.quaderia.moviedownloader.movie_downloader_app;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ExtractVideoTask;
import unnamed.LinkResolver;
import unnamed.NativeVideoExtractorBridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {
    HttpServer server;
    String base;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, read back to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String request = URLDecoder.decode(exchange.getRequestURI().toString(), "UTF-8");
                String agent = exchange.getRequestHeaders().getFirst("User-Agent");
                // Routes: any request mentioning fail gets 404, and /oembed and /tiktok get fixed
                // JSON. Other paths get an HTML page with og tags only when the User-Agent
                // contains Chrome/120, otherwise 404. The page escapes ampersands and puts content
                // before property in its second tag.
                String body = request.contains("fail") ? null
                        : request.startsWith("/oembed") ? "{\"title\":\"Clip\",\"author_name\":\"Chan\"}"
                        : request.startsWith("/tiktok") ? "{\"data\":{\"title\":\"Dance\",\"author\":{\"nickname\":\"Nick\"},"
                                + "\"hdplay\":\"https://v.com/hd.mp4\",\"play\":\"https://v.com/720.mp4\",\"music\":\"https://v.com/a.mp3\"}}"
                        : agent.contains("Chrome/120") ? "<html><head><meta property=\"og:title\" content=\"Reel &amp; more\">"
                                + "<meta content=\"https://v.com/r.mp4?a=1&amp;b=2\" property=\"og:video\"></head></html>" : null;
                byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
                // A length of -1 tells HttpExchange no body follows, which the 404 replies use.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
        // These endpoints are static, so each test repoints them at its own server port.
        LinkResolver.youtubeOembedUrl = base + "/oembed?url=";
        LinkResolver.tiktokApiUrl = base + "/tiktok?url=";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static QuickShareDialogActivity start(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        return Robolectric.buildActivity(QuickShareDialogActivity.class, intent).setup().get();
    }

    /** Starts the sheet and waits for its resolver thread to post the result. */
    static QuickShareDialogActivity resolved(String text) throws InterruptedException {
        QuickShareDialogActivity sheet = start(text);
        // Up to 500 rounds of 20 ms, about ten seconds: the sleep gives the resolver thread real
        // time, and idle() runs the result it posted, which hides the progress bar.
        for (int i = 0; i < 500 && sheet.progressBar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return sheet;
    }

    static void assertInfo(QuickShareDialogActivity sheet, String title, String source) {
        assertEquals(title, sheet.titleText.getText().toString());
        assertTrue(sheet.authorText.getText().toString().contains(source));
        assertEquals(View.VISIBLE, sheet.qualityLayout.getVisibility());
        assertEquals(View.VISIBLE, sheet.downloadBtn.getVisibility());
        assertTrue(sheet.downloadBtn.isEnabled());
    }

    /**
     * Checks the fallback when nothing was found: the status names the source, download and
     * quality are hidden, and open-in-app is shown.
     */
    static void assertResolvedState(QuickShareDialogActivity sheet, String source) {
        assertTrue(sheet.statusText.getText().toString().contains(source));
        assertEquals(View.GONE, sheet.downloadBtn.getVisibility());
        assertEquals(View.GONE, sheet.qualityLayout.getVisibility());
        assertEquals(View.VISIBLE, sheet.openInAppBtn.getVisibility());
    }

    @Test
    public void textWithoutALinkClosesTheSheet() {
        QuickShareDialogActivity sheet = start("no link here");
        assertEquals("مش لاقيين رابط فيديو في اللي شاركته", ShadowToast.getTextOfLatestToast());
        // With no link, the sheet toasts and finishes during setup.
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void youtubeShowsOembedInBestQualityMode() throws Exception {
        // The link sits among other words; the oEmbed reply gives title Clip and author Chan.
        QuickShareDialogActivity sheet = resolved("watch https://www.youtube.com/watch?v=ok now");
        assertInfo(sheet, "Clip", "Chan");
        assertEquals("⬇️ تحميل بأعلى جودة الآن", sheet.downloadBtn.getText().toString());
        // The fail link gets 404 from oEmbed, so the sheet falls back and names YouTube.
        assertResolvedState(resolved("https://youtu.be/fail"), "YouTube");
    }

    @Test
    public void tiktokTakesTheResolverUrls() throws Exception {
        QuickShareDialogActivity sheet = resolved("https://www.tiktok.com/@n/video/1");
        assertInfo(sheet, "Dance", "Nick");
        // The three pending fields carry the API's hdplay, play and music URLs in that order, and
        // resolvedUrl takes play.
        assertEquals("https://v.com/hd.mp4", sheet.pendingTitle);
        assertEquals("https://v.com/720.mp4", sheet.pendingSource);
        assertEquals("https://v.com/a.mp3", sheet.pendingQuality);
        assertEquals("https://v.com/720.mp4", sheet.resolvedUrl);
        // An empty source always satisfies contains, so for a failed lookup only the button states
        // are checked.
        assertResolvedState(resolved("https://www.tiktok.com/fail"), "");
    }

    @Test
    public void instagramAndLinkedInReadTheOgTags() throws Exception {
        String[] sites = {"instagram.com", "linkedin.com"};
        String[] names = {"Instagram", "LinkedIn"};
        for (int i = 0; i < 2; i++) {
            // The site name is in the path of a loopback URL, so the site is recognised from the
            // URL text. The page must be fetched with a Chrome/120 User-Agent, since the server
            // answers nothing else.
            QuickShareDialogActivity sheet = resolved(base + "/" + sites[i] + "/p/1");
            assertInfo(sheet, "Reel & more", names[i]);
            // &amp; is decoded to & in both the title and the URL.
            assertEquals("https://v.com/r.mp4?a=1&b=2", sheet.resolvedUrl);
            assertResolvedState(resolved(base + "/" + sites[i] + "/fail"), names[i]);
        }
    }

    static int color(Button button) {
        return ((GradientDrawable) button.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void choosingAQualityHighlightsOnlyThatButton() throws Exception {
        QuickShareDialogActivity sheet = resolved("https://www.tiktok.com/@n/video/1");
        // Clicking the button at index 1 selects 720p HD.
        sheet.qualityLayout.getChildAt(1).performClick();
        assertEquals("720p HD", sheet.selectedQuality);
        for (int i = 0; i < 3; i++) {
            Button button = (Button) sheet.qualityLayout.getChildAt(i);
            // Only the clicked button gets the selected fill and text colors; the other two keep
            // the unselected pair.
            assertEquals(i == 1 ? 0xFF800020 : 0xFFF1F4F9, color(button));
            assertEquals(i == 1 ? 0xFFFFFFFF : 0xFF1E293B, button.getCurrentTextColor());
        }
    }

    @Test
    public void bothButtonsHandTheLinkToTheMainApp() throws Exception {
        QuickShareDialogActivity sheet = resolved("https://www.tiktok.com/@n/video/1");
        // Download starts MainActivity with the original link as EXTRA_TEXT and the found details
        // as extras. Quality stays 1080p FHD, since none was clicked.
        sheet.downloadBtn.performClick();
        Intent handed = shadowOf(sheet).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), handed.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, handed.getAction());
        assertEquals("text/plain", handed.getType());
        assertEquals("https://www.tiktok.com/@n/video/1", handed.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://v.com/720.mp4", handed.getStringExtra("RESOLVED_URL"));
        assertEquals("Dance", handed.getStringExtra("RESOLVED_TITLE"));
        assertEquals("Nick", handed.getStringExtra("RESOLVED_SOURCE"));
        assertEquals("1080p FHD", handed.getStringExtra("SELECTED_QUALITY"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, handed.getFlags());
        assertTrue(sheet.isFinishing());
        sheet = resolved("https://youtu.be/fail");
        sheet.openInAppBtn.performClick();
        handed = shadowOf(sheet).getNextStartedActivity();
        // After a failed lookup, open-in-app sends no resolved details but still sends the default
        // quality.
        assertFalse(handed.hasExtra("RESOLVED_URL"));
        assertEquals("1080p FHD", handed.getStringExtra("SELECTED_QUALITY"));
        assertTrue(sheet.isFinishing());
    }

    /** The extraction task waiting in the main queue: its timeout, posted once it made the WebView. */
    static ExtractVideoTask queuedTask() {
        // mMessages is the head of the queue's list, its earliest-due message; the cast works only
        // while the timeout is the earliest waiting.
        Message head = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        return (ExtractVideoTask) head.getCallback();
    }

    static NativeVideoExtractorBridge bridge(WebView webView) {
        // The shadow keeps each JavaScript interface under the name the page script uses.
        return (NativeVideoExtractorBridge) shadowOf(webView).getJavascriptInterface("NativeVideoExtractor");
    }

    static int queued() {
        // Counts messages waiting in the paused main looper's queue, due or not.
        return mainQueue().internalGetSize();
    }

    static ShadowPausedMessageQueue mainQueue() {
        return Shadow.extract(Looper.getMainLooper().getQueue());
    }

    @Test
    public void otherHostsShowThePagesVideo() {
        QuickShareDialogActivity sheet = start("https://example.com/page");
        WebView webView = queuedTask().holder.webView;
        ShadowWebView page = shadowOf(webView);
        assertEquals("https://example.com/page", page.getLastLoadedUrl());
        page.getWebViewClient().onPageFinished(webView, "https://example.com/page");
        page.getWebViewClient().onPageCommitVisible(webView, "https://example.com/page");
        // Two page events leave two messages, the timeout and a single check. The loading flag
        // admits another check only after the first script reports back.
        assertEquals(2, queued());
        // Runs the check, which evaluates the extraction script in the page.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getLastEvaluatedJavascript().contains("NativeVideoExtractor.onResultFound"));
        // A result without success status is ignored, and the timeout stays the only message.
        bridge(webView).onResultFound("{\"status\":\"error\",\"url\":\"https://v.com/x.mp4\"}");
        assertEquals(1, queued());
        bridge(webView).onResultFound("{\"status\":\"success\",\"url\":\"https://v.com/p.mp4\",\"title\":\"Page\"}");
        // The first success wins; this later one changes nothing.
        bridge(webView).onResultFound("{\"status\":\"success\",\"url\":\"https://v.com/late.mp4\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertInfo(sheet, "Page", "example.com");
        assertEquals("https://v.com/p.mp4", sheet.resolvedUrl);
        // The WebView is destroyed once a result is taken.
        assertTrue(page.wasDestroyCalled());
        // Even after the script's callback clears the loading flag, a new page event after the
        // result queues nothing, and the count stays at one.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(null);
        page.getWebViewClient().onPageFinished(webView, "https://example.com/page");
        assertEquals(1, queued());
    }

    @Test
    public void otherHostsWithoutAVideoShowTheResolvedStateAfterTheirTimeout() {
        QuickShareDialogActivity sheet = start("https://example.com/page");
        // The sheet's timeout is 3500 ms: at 3499 it still loads, and one more millisecond shows
        // the fallback naming the host.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3499));
        assertEquals(View.VISIBLE, sheet.progressBar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertResolvedState(sheet, "example.com");
    }

    @Test
    public void extractVideoDirectlyRepliesThePagesResult() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainAppTest.Reply reply = MainAppTest.call(activity, "extractVideoDirectly", "url", "https://example.com/v");
        // Running the looper lets the call create the WebView and post its timeout for queuedTask
        // to read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = queuedTask().holder.webView;
        bridge(webView).onResultFound("{\"status\":\"success\",\"url\":\"https://v.com/p.mp4\",\"title\":\"T\",\"thumbnail\":\"https://v.com/t.jpg\","
                + "\"duration\":61,\"quality\":\"720p\",\"uploader\":\"U\",\"qualities\":{\"720p\":\"https://v.com/p.mp4\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        Map result = (Map) reply.value;
        // The comparison depends on the reply map keeping this key order; duration stays the
        // number 61.
        assertEquals("{status=success, title=T, url=https://v.com/p.mp4, thumbnail=https://v.com/t.jpg, duration=61, quality=720p, "
                + "uploader=U, qualities={720p=https://v.com/p.mp4}}", result.toString());
        assertTrue(shadowOf(webView).wasDestroyCalled());
        reply = MainAppTest.call(activity, "extractVideoDirectly", "url", "https://example.com/none");
        // The direct call waits 4000 ms: no error at 3999, then EXTRACTION_FAILED one millisecond
        // later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3999));
        assertNull(reply.error);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("EXTRACTION_FAILED", reply.error);
        // A blank URL fails at once with INVALID_URL.
        assertEquals("INVALID_URL", MainAppTest.call(activity, "extractVideoDirectly", "url", " ").error);
    }
}
