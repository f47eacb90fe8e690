/*
 * Runs the app end to end under Robolectric. The package manager finds the launcher activity and
 * the share target, so the manifest's filters decide both. A shared link then goes from the share
 * sheet into MainActivity and on to Dart. Each step prints instead of asserting, so the run fails
 * only when a step throws.
 */
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.quaderia.moviedownloader.movie_downloader_app.MainActivity;
import com.quaderia.moviedownloader.movie_downloader_app.QuickShareDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, under Robolectric: the launcher activity from the manifest,
 * then a share of -Dshare=... to the activity that the manifest's SEND filter resolves. It prints
 * what each screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Tying the intent to this package makes resolve pick this app's own launcher entry.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(resolve(launch), launch).setup();
        System.out.println("Launcher: " + main.get().getClass().getSimpleName() + ", kept share: " + main.get().sharedText);

        // The shared text defaults to a sample URL unless the share system property is set.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_TEXT, System.getProperty("share", "https://example.com/video"));
        ActivityController<QuickShareDialogActivity> sheet = Robolectric.buildActivity(resolve(share), share).setup();
        // A sheet that is already finishing after setup found no link, showed a toast and closed,
        // so the run ends here.
        if (sheet.get().isFinishing()) {
            System.out.println("Share sheet: toast \"" + ShadowToast.getTextOfLatestToast() + "\", closed");
            return;
        }
        // Up to 100 rounds, about ten seconds, while the progress bar shows: the sleep gives
        // background resolving real time, then main-looper tasks due within 100 ms run.
        for (int i = 0; i < 100 && sheet.get().progressBar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        System.out.println("Share sheet shows:");
        print(sheet.get().getWindow().getDecorView());
        sheet.get().openInAppBtn.performClick();
        // The click starts MainActivity through the application; that intent is then delivered to
        // the running activity as a new intent, which forwards the link to Dart.
        Intent handedOver = shadowOf(app).getNextStartedActivity();
        main.newIntent(handedOver);
        io.flutter.plugin.common.MethodCall sent = main.get().getFlutterEngine().getDartExecutor().getBinaryMessenger().sentToDart.get(0);
        System.out.println("MainActivity sent to Dart: " + sent.method + " " + sent.arguments);
    }

    private static Class resolve(Intent intent) throws ClassNotFoundException {
        // With no matching activity, info is null and the lookup throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        return Class.forName(info.activityInfo.name);
    }

    private static void print(View view) {
        // Walks the tree depth first; a view that is not visible is skipped along with all its
        // children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
