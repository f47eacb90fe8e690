/*
 * Logs a failed instantiation under the ObjectFactory tag, and throws IllegalStateException for an
 * illegal state.
 */
package unnamed;

import android.util.Log;

public final class ErrorReporter {

    public static void instantiationFailed(String prefix, Class clazz, Exception e) {
        Log.e("ObjectFactory", prefix + clazz.getName(), e);
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }
}
