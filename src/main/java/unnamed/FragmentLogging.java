/*
 * Tells whether FragmentManager logs at the given android.util.Log level.
 */
package unnamed;

import android.util.Log;

public final class FragmentLogging {
    public static boolean isLoggingEnabled(int level) {
        return Log.isLoggable("FragmentManager", level);
    }
}
