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
        switch (action) {
            case 0: {
                int shareMarker = QuickShareDialogActivity.shareMarker;
                activity.showResolvedState("LinkedIn");
                return;
            }
            case 1: {
                int shareMarker = QuickShareDialogActivity.shareMarker;
                activity.showResolvedState("");
                return;
            }
            case 2:
                activity.showVideoInfo(activity.defaultTitle, "Instagram");
                return;
            case 3: {
                int shareMarker = QuickShareDialogActivity.shareMarker;
                activity.showResolvedState("Instagram");
                return;
            }
            case 4: {
                int shareMarker = QuickShareDialogActivity.shareMarker;
                activity.showResolvedState("YouTube");
                return;
            }
            default:
                activity.showVideoInfo(activity.defaultTitle, "LinkedIn");
                return;
        }
    }
}
