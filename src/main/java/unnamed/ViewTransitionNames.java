/*
 * Returns a view's transition name by asking the view itself directly.
 */
package unnamed;

import android.view.View;

public final class ViewTransitionNames {
    public static String getTransitionName(View view) {
        return view.getTransitionName();
    }
}
