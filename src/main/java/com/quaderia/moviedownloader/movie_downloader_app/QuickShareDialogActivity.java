/*
 * Pulls the first http or https link out of an incoming share intent and shows it in a
 * bottom-sheet dialog built entirely in code, so no layout resource is involved. onCreate builds
 * the views, stores them in fields and then starts work keyed on the link's host. For YouTube,
 * TikTok, Instagram and LinkedIn links it runs a LinkResolver on a new thread; any other link gets
 * an ExtractVideoTask posted to the main looper. showVideoInfo and showResolvedState move the
 * sheet from its loading state to one of two ready states. shareToMainApp hands the link, any
 * resolved link and the chosen quality to MainActivity and then closes the sheet.
 */
package com.quaderia.moviedownloader.movie_downloader_app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CollectionUtils;
import unnamed.StringUtils;
import unnamed.QualityClickListener;
import unnamed.LinkResolver;
import unnamed.DownloadClickListener;
import unnamed.ViewUtils2;
import unnamed.HostResolvedCallback;
import unnamed.ExtractVideoTask;

/**
 * The view fields are assigned only in onCreate's found-a-link branch, so every method that reads
 * them depends on that branch having run first.
 */
public final class QuickShareDialogActivity extends Activity {

    /**
     * Shows the loading message first and later the resolved-source message; showVideoInfo hides
     * it.
     */
    public TextView statusText;

    public TextView titleText;

    public TextView authorText;

    /**
     * Created hidden and disabled; only showVideoInfo shows and enables it, while
     * showResolvedState hides it again.
     */
    public Button downloadBtn;

    /**
     * Starts hidden; both show methods make it visible, but only showResolvedState restyles it.
     */
    public Button openInAppBtn;

    /**
     * Row of quality buttons, hidden until showVideoInfo reveals it.
     */
    public LinearLayout qualityLayout;

    public ProgressBar progressBar;

    /**
     * Stays empty unless onCreate finds a link, and it is always sent as the shared text by
     * shareToMainApp.
     */
    public String sharedUrl = "";

    /**
     * Placeholder title sent as RESOLVED_TITLE whenever a resolved link exists.
     */
    public String defaultTitle = "فيديو بدون عنوان";

    public String defaultSource = "Web Video";

    /**
     * Starts equal to the first label in onCreate's quality list, so that button is drawn selected
     * when the sheet opens.
     */
    public String selectedQuality = "1080p FHD";

    /**
     * Null until set from outside this file; shareToMainApp adds the RESOLVED_* extras only when
     * it is non-blank.
     */
    public String resolvedUrl;

    public String pendingSource;

    public String pendingQuality;

    public String pendingTitle;

    /**
     * Left at its default false for links that take the ExtractVideoTask path; showVideoInfo reads
     * it to pick the download label.
     */
    public boolean bestQualityMode;

    /**
     * Forwards the link to MainActivity as a plain-text SEND intent, adds the resolved extras only
     * when a resolved link exists, then closes this sheet.
     */
    public final void shareToMainApp() {
        Intent openIntent = new Intent(this, MainActivity.class);
        openIntent.setAction("android.intent.action.SEND");
        openIntent.setType("text/plain");
        openIntent.putExtra("android.intent.extra.TEXT", this.sharedUrl);
        String resolved = this.resolvedUrl;
        // A null or blank resolvedUrl leaves out all three RESOLVED_* extras, so the receiver only
        // gets the raw shared text and the quality.
        if (resolved != null && !StringUtils.isBlank(resolved)) {
            openIntent.putExtra("RESOLVED_URL", this.resolvedUrl);
            openIntent.putExtra("RESOLVED_TITLE", this.defaultTitle);
            openIntent.putExtra("RESOLVED_SOURCE", this.defaultSource);
        }

        // The quality is sent whether or not a resolved link exists.
        openIntent.putExtra("SELECTED_QUALITY", this.selectedQuality);
        // If MainActivity is already in its task, the activities above it are cleared and the
        // share extras go to that instance.
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(openIntent);
        Toast.makeText(this, "🚀 جارٍ فتح وتحميل الفيديو في GetYoub...", Toast.LENGTH_SHORT).show();
        // Finishing right after startActivity removes the sheet so it is not left over the opened
        // app.
        this.finish();
    }

    /**
     * Switches the sheet to a source-ready state: the spinner, quality row and download button are
     * hidden, and the open button becomes the single filled call to action.
     */
    public final void showResolvedState(String sourceName) {
        ProgressBar progress = this.progressBar;
        if (progress == null) {
            ViewUtils2.throwUninitializedPropertyAccessException("progressBar");
            // Throwing null after the helper call makes sure this branch never falls through to
            // use a null view; the same guard repeats before every view field read.
            throw null;
        }

        progress.setVisibility(View.GONE);
        TextView status = this.statusText;
        if (status == null) {
            ViewUtils2.throwUninitializedPropertyAccessException("statusText");
            throw null;
        }

        status.setVisibility(View.VISIBLE);
        status = this.statusText;
        if (status == null) {
            ViewUtils2.throwUninitializedPropertyAccessException("statusText");
            throw null;
        }

        status.setText("⚡ فيديو " + sourceName + " جاهز للتحميل عبر التطبيق");
        status = this.statusText;
        if (status == null) {
            ViewUtils2.throwUninitializedPropertyAccessException("statusText");
            throw null;
        }

        status.setTextColor(Color.parseColor("#800020"));
        LinearLayout qualities = this.qualityLayout;
        if (qualities == null) {
            ViewUtils2.throwUninitializedPropertyAccessException("qualityLayout");
            throw null;
        }

        qualities.setVisibility(View.GONE);
        Button button = this.downloadBtn;
        if (button == null) {
            ViewUtils2.throwUninitializedPropertyAccessException("downloadBtn");
            throw null;
        }

        button.setVisibility(View.GONE);
        // Converts dp to pixels: on a density of 2.0 the 14dp corner radius becomes 28 pixels.
        float density = this.getResources().getDisplayMetrics().density;
        button = this.openInAppBtn;
        if (button == null) {
            ViewUtils2.throwUninitializedPropertyAccessException("openInAppBtn");
            throw null;
        }

        button.setText("🚀 افتح وحمّل في GetYoub الآن");
        GradientDrawable background = new GradientDrawable();

        background.setColor(Color.parseColor("#800020"));
        background.setCornerRadius(14 * density);
        button = this.openInAppBtn;
        if (button == null) {
            ViewUtils2.throwUninitializedPropertyAccessException("openInAppBtn");
            throw null;
        }

        // This filled background replaces the outlined one set in onCreate, and showVideoInfo
        // never restores the outline.
        button.setBackground(background);
        button = this.openInAppBtn;
        if (button == null) {
            ViewUtils2.throwUninitializedPropertyAccessException("openInAppBtn");
            throw null;
        }

        button.setTextColor(Color.WHITE);
        button = this.openInAppBtn;
        if (button == null) {
            ViewUtils2.throwUninitializedPropertyAccessException("openInAppBtn");
            throw null;
        }

        button.setVisibility(View.VISIBLE);
    }

    /**
     * Switches the sheet to the video-ready state, showing the title, source line, quality row,
     * enabled download button and open button.
     */
    public final void showVideoInfo(String videoTitle, String sourceName) {
        ProgressBar progress = this.progressBar;
        if (progress == null) {
            ViewUtils2.throwUninitializedPropertyAccessException("progressBar");
            throw null;
        }

        progress.setVisibility(View.GONE);
        TextView text = this.statusText;
        if (text == null) {
            ViewUtils2.throwUninitializedPropertyAccessException("statusText");
            throw null;
        }

        // The status line is hidden here, so only one of the two ready states shows it.
        text.setVisibility(View.GONE);
        text = this.titleText;
        if (text == null) {
            ViewUtils2.throwUninitializedPropertyAccessException("titleText");
            throw null;
        }

        text.setText(videoTitle);
        text = this.titleText;
        if (text == null) {
            ViewUtils2.throwUninitializedPropertyAccessException("titleText");
            throw null;
        }

        text.setVisibility(View.VISIBLE);
        text = this.authorText;
        if (text == null) {
            ViewUtils2.throwUninitializedPropertyAccessException("authorText");
            throw null;
        }

        text.setText("📺 " + sourceName + "   |   جاهز للتحميل");
        text = this.authorText;
        if (text == null) {
            ViewUtils2.throwUninitializedPropertyAccessException("authorText");
            throw null;
        }

        text.setVisibility(View.VISIBLE);
        LinearLayout qualities = this.qualityLayout;
        if (qualities == null) {
            ViewUtils2.throwUninitializedPropertyAccessException("qualityLayout");
            throw null;
        }

        qualities.setVisibility(View.VISIBLE);
        Button button = this.downloadBtn;
        if (button == null) {
            ViewUtils2.throwUninitializedPropertyAccessException("downloadBtn");
            throw null;
        }

        // Links that went down the YouTube branch set bestQualityMode to true and get the
        // top-quality label; every other link keeps the background-download text set in onCreate.
        button.setText(bestQualityMode ? "⬇️ تحميل بأعلى جودة الآن" : "⬇️ حمّل دلوقتي في الخلفية");
        button = this.downloadBtn;
        if (button == null) {
            ViewUtils2.throwUninitializedPropertyAccessException("downloadBtn");
            throw null;
        }

        button.setVisibility(View.VISIBLE);
        button = this.downloadBtn;
        if (button == null) {
            ViewUtils2.throwUninitializedPropertyAccessException("downloadBtn");
            throw null;
        }

        // The download button is enabled only here, so it cannot be tapped while the link is still
        // being analysed.
        button.setEnabled(true);
        button = this.openInAppBtn;
        if (button == null) {
            ViewUtils2.throwUninitializedPropertyAccessException("openInAppBtn");
            throw null;
        }

        button.setVisibility(View.VISIBLE);
    }

    /**
     * Sets up the window as a dimmed bottom sheet, finds a link in the intent, builds every view,
     * then starts the host-specific work; with no link it shows a toast and closes.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView further down, or Android throws.
        // FEATURE_NO_TITLE leaves the sheet without a title bar.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = this.getWindow();
        if (window != null) {
            // A transparent window background lets the rounded top corners of the root drawable
            // show through. Bottom gravity, full width and wrapped height give a bottom sheet.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                attributes.dimAmount = 0.55F;
            }

            // Without FLAG_DIM_BEHIND the dimAmount of 0.55 set above has no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        // Shared text, then subject, then data URI
        Intent intent = this.getIntent();
        // Only a null extra moves on to the next source; an empty EXTRA_TEXT string stops the
        // chain, finds no link and leads to the no-link toast.
        String sharedText = intent != null ? intent.getStringExtra("android.intent.extra.TEXT") : null;
        if (sharedText == null) {
            Intent fallbackIntent = this.getIntent();
            sharedText = fallbackIntent != null ? fallbackIntent.getStringExtra("android.intent.extra.SUBJECT") : null;
            if (sharedText == null) {
                fallbackIntent = this.getIntent();
                sharedText = fallbackIntent != null ? fallbackIntent.getDataString() : null;
                if (sharedText == null) {
                    // The empty string makes the regex below find nothing, which leads to the
                    // toast-and-finish branch.
                    sharedText = "";
                }
            }
        }

        // The match stops at whitespace and at < > " { } | \ ^ and backtick, so trailing words are
        // dropped. Trailing punctuation such as a closing parenthesis or full stop is kept in the
        // link.
        Matcher matcher = Pattern.compile("https?://[^\\s<>\"{}|\\\\^`]+").matcher(sharedText);
        String match;
        String url;
        if (matcher.find() && (match = matcher.group(0)) != null) {
            url = StringUtils.trim(match).toString();
        } else {
            url = null;
        }

        // Every view is built only in this branch; the else branch finishes before any view field
        // is assigned.
        if (url != null && !StringUtils.isBlank(url)) {
            this.sharedUrl = url;
            float density = this.getResources().getDisplayMetrics().density;
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            // On a density of 2.0 this gives 40 pixels of side padding, 28 on top and 48 on the
            // bottom.
            int horizontalPadding = (int) (20 * density);
            float cornerRadius = 14 * density;
            int spacingMedium = (int) cornerRadius;
            root.setPadding(horizontalPadding, spacingMedium, horizontalPadding, (int) (24 * density));
            GradientDrawable rootBackground = new GradientDrawable();
            rootBackground.setColor(Color.WHITE);
            // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, so only the top is rounded. The 56 is in raw pixels and does
            // not scale with density.
            rootBackground.setCornerRadii(new float[]{56.0F, 56.0F, 56.0F, 56.0F, 0.0F, 0.0F, 0.0F, 0.0F});
            // The stroke width is truncated to whole pixels: 1.5 on a density of 1.0 becomes 1,
            // and on a density of 2.0 it becomes 3.
            rootBackground.setStroke((int) (1.5F * density), Color.parseColor("#E2E8F0"));
            root.setBackground(rootBackground);

            // Drag handle
            View handle = new View(this);
            int spacingSmall = (int) (4 * density);
            GradientDrawable handleBackground = new GradientDrawable();
            handleBackground.setColor(Color.parseColor("#CBD5E1"));
            handleBackground.setCornerRadius(2 * density);
            handle.setBackground(handleBackground);
            // The handle is 40dp by 4dp.
            LinearLayout.LayoutParams handleParams = new LinearLayout.LayoutParams((int) (40 * density), spacingSmall);
            handleParams.gravity = Gravity.CENTER_HORIZONTAL;
            handleParams.bottomMargin = spacingMedium;
            handle.setLayoutParams(handleParams);
            root.addView(handle);

            LinearLayout header = new LinearLayout(this);
            header.setOrientation(LinearLayout.HORIZONTAL);
            header.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 12dp header margin is kept as spacingLarge and reused below the status text.
            int spacingLarge = headerParams.bottomMargin = (int) (12 * density);
            header.setLayoutParams(headerParams);
            ImageView icon = new ImageView(this);

            // If the icon cannot be loaded the failure is swallowed, and the empty ImageView still
            // takes its 26dp slot beside the title.
            try {
                icon.setImageDrawable(this.getPackageManager().getApplicationIcon(this.getPackageName()));
            } catch (Exception ignored) {
            }

            int iconSize = (int) (26 * density);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            int spacingCompact = (int) (8 * density);
            iconParams.setMarginEnd(spacingCompact);
            icon.setLayoutParams(iconParams);
            TextView headerTitle = new TextView(this);
            headerTitle.setText("GetYoub • تحميل سريع");
            headerTitle.setTextSize(17.0F);
            headerTitle.setTypeface(null, Typeface.BOLD);
            headerTitle.setTextColor(Color.parseColor("#800020"));
            headerTitle.setGravity(Gravity.CENTER_VERTICAL);
            header.addView(icon);
            header.addView(headerTitle);
            root.addView(header);

            ProgressBar progress = new ProgressBar(this);
            progress.setIndeterminate(true);
            progress.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor("#800020")));
            int progressSize = (int) (36 * density);
            LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(progressSize, progressSize);
            progressParams.gravity = Gravity.CENTER_HORIZONTAL;
            progressParams.bottomMargin = spacingCompact;
            progress.setLayoutParams(progressParams);
            // The spinner is visible from the start; both show methods hide it once a ready state
            // is reached.
            this.progressBar = progress;
            root.addView(progress);

            TextView status = new TextView(this);
            status.setText("⚡ جارٍ فحص وتحليل الفيديو ومصادره...");
            status.setTextSize(13.0F);
            status.setTextColor(Color.parseColor("#64748B"));
            status.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            statusParams.bottomMargin = spacingLarge;
            status.setLayoutParams(statusParams);
            this.statusText = status;
            root.addView(status);

            TextView title = new TextView(this);
            title.setVisibility(View.GONE);
            title.setTextSize(15.0F);
            title.setTypeface(null, Typeface.BOLD);
            title.setTextColor(Color.parseColor("#1E293B"));
            // Long titles are cut to two lines so the sheet height stays bounded.
            title.setMaxLines(2);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleParams.bottomMargin = spacingSmall;
            title.setLayoutParams(titleParams);
            this.titleText = title;
            root.addView(title);

            TextView author = new TextView(this);
            author.setVisibility(View.GONE);
            author.setTextSize(12.0F);
            author.setTextColor(Color.parseColor("#A11B38"));
            author.setTypeface(null, Typeface.BOLD);
            LinearLayout.LayoutParams authorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            authorParams.bottomMargin = spacingMedium;
            author.setLayoutParams(authorParams);
            this.authorText = author;
            root.addView(author);

            LinearLayout qualities = new LinearLayout(this);
            qualities.setOrientation(LinearLayout.HORIZONTAL);
            qualities.setVisibility(View.GONE);
            qualities.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams qualitiesParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            float qualityRadius = 16 * density;
            qualitiesParams.bottomMargin = (int) qualityRadius;
            qualities.setLayoutParams(qualitiesParams);
            this.qualityLayout = qualities;

            // Makes one button for each of the three labels. The label that equals selectedQuality
            // is styled as selected through QualityClickListener.style.
            for (String quality : (List<String>) CollectionUtils.listOf(new String[]{"1080p FHD", "720p HD", "MP3 Audio"})) {
                Button qualityButton = new Button(this);
                qualityButton.setText(quality);
                qualityButton.setTextSize(12.0F);
                boolean selected = ViewUtils2.areEqual(quality, this.selectedQuality);
                QualityClickListener.style(qualityButton, selected, density);
                LinearLayout.LayoutParams qualityParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (38 * density));
                qualityParams.rightMargin = spacingCompact;
                qualityButton.setLayoutParams(qualityParams);
                // Each listener gets this activity, its own label and the density, the same values
                // used for the initial styling.
                qualityButton.setOnClickListener(new QualityClickListener(this, quality, density));
                LinearLayout container = this.qualityLayout;
                if (container == null) {
                    ViewUtils2.throwUninitializedPropertyAccessException("qualityLayout");
                    throw null;
                }

                container.addView(qualityButton);
            }

            // The row is added to the root only after the loop, with all its buttons in place.
            LinearLayout container = this.qualityLayout;
            if (container == null) {
                ViewUtils2.throwUninitializedPropertyAccessException("qualityLayout");
                throw null;
            }

            root.addView(container);

            Button download = new Button(this);
            download.setText("⬇️ حمّل دلوقتي في الخلفية");
            download.setTextSize(15.0F);
            download.setTypeface(null, Typeface.BOLD);
            download.setTextColor(Color.WHITE);
            download.setVisibility(View.GONE);
            download.setEnabled(false);
            GradientDrawable downloadBackground = new GradientDrawable();
            downloadBackground.setColor(Color.parseColor("#800020"));
            downloadBackground.setCornerRadius(cornerRadius);
            download.setBackground(downloadBackground);
            download.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density)));
            // The download and open buttons share one listener class, told apart by the integer
            // passed in, 0 for download and 1 for open.
            download.setOnClickListener(new DownloadClickListener(this, 0));
            this.downloadBtn = download;
            root.addView(download);

            Button openInApp = new Button(this);
            openInApp.setText("📱 افتح في التطبيق كامل");
            openInApp.setTextSize(13.0F);
            openInApp.setTypeface(null, Typeface.BOLD);
            openInApp.setTextColor(Color.parseColor("#800020"));
            openInApp.setVisibility(View.GONE);
            GradientDrawable openInAppBackground = new GradientDrawable();
            openInAppBackground.setColor(Color.parseColor("#F8FAFC"));
            openInAppBackground.setCornerRadius(cornerRadius);
            openInAppBackground.setStroke((int) (1.2F * density), Color.parseColor("#800020"));
            openInApp.setBackground(openInAppBackground);
            LinearLayout.LayoutParams openInAppParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (42 * density));
            openInAppParams.topMargin = (int) (10 * density);
            openInApp.setLayoutParams(openInAppParams);
            openInApp.setOnClickListener(new DownloadClickListener(this, 1));
            this.openInAppBtn = openInApp;
            root.addView(openInApp);
            // setContentView runs only after the whole tree is built and every field is set, so
            // the work started below finds the views ready.
            this.setContentView(root);

            // Runs the same pattern again on the already extracted link. If it somehow finds
            // nothing, the trimmed link itself is used.
            Matcher urlMatcher = Pattern.compile("https?://[^\\s<>\"{}|\\\\^`]+").matcher(url);
            String urlMatch;
            String trimmedMatch;
            if (urlMatcher.find() && (urlMatch = urlMatcher.group(0)) != null) {
                trimmedMatch = StringUtils.trim(urlMatch).toString();
            } else {
                trimmedMatch = null;
            }

            String finalUrl = trimmedMatch == null ? StringUtils.trim(url).toString() : trimmedMatch;
            // The host checks run in a fixed order: YouTube first, then TikTok, then Instagram.
            // Any link that is not LinkedIn goes to the generic path, and LinkedIn is handled
            // last.
            if (!StringUtils.contains(finalUrl, "youtube.com", true) && !StringUtils.contains(finalUrl, "youtu.be", true)) {
                if (StringUtils.contains(finalUrl, "tiktok.com", true)) {
                    // bestQualityMode is set before the thread starts, so it is already in place
                    // whenever showVideoInfo later reads it.
                    this.bestQualityMode = false;
                    (new Thread(new LinkResolver(finalUrl, this, 2))).start();
                } else if (StringUtils.contains(finalUrl, "instagram.com", true)) {
                    this.bestQualityMode = false;
                    (new Thread(new LinkResolver(finalUrl, this, 3))).start();
                } else if (!StringUtils.contains(finalUrl, "linkedin.com", true) && !StringUtils.contains(finalUrl, "lnkd.in", true)) {
                    // For the generic path the host is shown as the source name, with an Arabic
                    // fallback label when Uri.parse yields no host.
                    String host = Uri.parse(finalUrl).getHost();
                    final String finalHost = host == null ? "الرابط" : host;

                    HostResolvedCallback callback = new HostResolvedCallback(this, finalHost);

                    // The task runs on the main thread rather than a new one and gets the callback
                    // that carries the host name.
                    new Handler(Looper.getMainLooper()).post(new ExtractVideoTask(3500L, this, callback, finalUrl));
                } else {
                    // Both linkedin.com and lnkd.in links reach this branch and are resolved with
                    // their own mode value.
                    this.bestQualityMode = false;
                    (new Thread(new LinkResolver(finalUrl, this, 4))).start();
                }
            } else {
                // A link containing youtube.com or youtu.be lands here and is the only case that
                // turns bestQualityMode on.
                this.bestQualityMode = true;
                (new Thread(new LinkResolver(finalUrl, this, 1))).start();
            }
        } else {
            // No link was found in the shared text, subject or data, so the sheet closes without
            // building any views.
            Toast.makeText(this, "مش لاقيين رابط فيديو في اللي شاركته", Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }
}
