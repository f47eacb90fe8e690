/*
 * Deferred UI step: when run, it calls one QuickShareDialogActivity display method, with arguments
 * chosen by the action code fixed at construction.
 */
package unnamed;

import com.quaderia.moviedownloader.movie_downloader_app.QuickShareDialogActivity;

public final class ShareRunnable implements Runnable {

    public final QuickShareDialogActivity activity;
    public final int action;

    public ShareRunnable(QuickShareDialogActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int action = this.action;
        QuickShareDialogActivity activity = this.activity;
        // Codes 2 and 6 and the default call showVideoInfo with the activity's defaultTitle. Codes
        // 0, 1, 3 and 4 call showResolvedState with a fixed string.
        switch (action) {
            case 0:
                activity.showResolvedState("LinkedIn");
                return;
            case 1:
                activity.showResolvedState("");
                return;
            case 2:
                activity.showVideoInfo(activity.defaultTitle, "Instagram");
                return;
            case 3:
                activity.showResolvedState("Instagram");
                return;
            case 4:
                activity.showResolvedState("YouTube");
                return;
            case 6:
                activity.showVideoInfo(activity.defaultTitle, activity.defaultSource);
                return;
            // Code 5 and any unlisted code land here.
            default:
                activity.showVideoInfo(activity.defaultTitle, "LinkedIn");
                return;
        }
    }
}
