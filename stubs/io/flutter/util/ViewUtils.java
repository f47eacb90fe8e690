// Stand-in for the Flutter engine's view helpers: the visitor and its class check.
package io.flutter.util;

import android.view.View;

public final class ViewUtils {
    public interface ViewVisitor {
        boolean run(View view);
    }

    public static boolean a(Class[] classes, View view) {
        for (Class viewClass : classes) {
            if (viewClass.isInstance(view)) {
                return true;
            }
        }
        return false;
    }
}
