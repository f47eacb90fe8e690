/*
 * Abstract adapter that declares operations on opaque transition objects: targets, merging,
 * cloning, epicenter and listeners. It also has static helpers that collect transition-named views
 * breadth first and compute a view's bounds on screen. Subclasses do the transition work, while
 * the helpers need only Android views.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

public abstract class FragmentTransitionImpl {
    // Adds the view and its descendants that have a transition name, breadth first,
    // skipping views that were already in the list before this call.
    public static void bfsAddViewChildren(List list, View view) {
        // Entries below size were there before this call, so only they are checked for duplicates,
        // and the scan below starts after them.
        int size = list.size();
        for (int i2 = 0; i2 < size; i2++) {
            if (list.get(i2) == view) {
                return;
            }
        }
        // A starting view with no transition name is not added, so the loop below has nothing to
        // expand and no descendant is collected.
        if (ViewTransitionNames.getTransitionName(view) != null) {
            list.add(view);
        }
        // list.size() is read again on each pass, so children appended here are visited later,
        // which gives breadth-first order. A child with no transition name is never added, so its
        // subtree is skipped.
        for (int i2 = size; i2 < list.size(); i2++) {
            View current = (View) list.get(i2);
            if (current instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) current;
                int childCount = viewGroup.getChildCount();
                for (int i3 = 0; i3 < childCount; i3++) {
                    View childAt = viewGroup.getChildAt(i3);
                    boolean alreadyListed = false;
                    for (int i4 = 0; i4 < size; i4++) {
                        if (list.get(i4) == childAt) {
                            alreadyListed = true;
                            break;
                        }
                    }
                    if (!alreadyListed && ViewTransitionNames.getTransitionName(childAt) != null) {
                        list.add(childAt);
                    }
                }
            }
        }
    }

    public static void getBoundsOnScreen(View view, Rect rect) {
        // A detached view leaves rect unchanged.
        if (!view.isAttachedToWindow()) {
            return;
        }
        RectF rectF = new RectF();
        // Example: take a 100x50 view at left 10 and top 20, whose parent is at 0,0 with scrollY 5
        // and whose root is at screen 0,100. The result is 10,115,110,165.
        rectF.set(0.0f, 0.0f, view.getWidth(), view.getHeight());
        view.getMatrix().mapRect(rectF);
        rectF.offset(view.getLeft(), view.getTop());
        ViewParent parent = view.getParent();
        // Each ancestor subtracts its scroll, applies its own matrix and adds its position,
        // climbing until the parent is no longer a View.
        while (parent instanceof View) {
            View parentView = (View) parent;
            rectF.offset(-parentView.getScrollX(), -parentView.getScrollY());
            parentView.getMatrix().mapRect(rectF);
            rectF.offset(parentView.getLeft(), parentView.getTop());
            parent = parentView.getParent();
        }
        int[] location = new int[2];
        view.getRootView().getLocationOnScreen(location);
        rectF.offset(location[0], location[1]);
        // Rounding happens only once, at the end, so fractional offsets from the matrices are not
        // rounded at each level.
        rect.set(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }

    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public abstract void addTarget(Object obj, View view);

    public abstract void addTargets(Object obj, ArrayList<View> arrayList);

    public abstract void beginDelayedTransition(ViewGroup viewGroup, Object obj);

    public abstract boolean canHandle(Object obj);

    public abstract Object cloneTransition(Object obj);

    public abstract Object mergeTransitions(Object obj, Object obj2, Object obj3);

    public abstract Object prepareTransition(Object obj);

    public abstract void replaceTargets(Object obj, View view, ArrayList<View> arrayList);

    public abstract Object wrapWithTransitionSet(Object obj, Object obj2);

    public abstract void removeTarget(Object obj, View view);

    public abstract void removeTargets(Object obj, View view, ArrayList<View> arrayList);

    public abstract void setEpicenter(Object obj, Rect rect);

    public void warnSeekingUnsupported() {
        // Logs only when FragmentLogging allows the INFO level, and otherwise does nothing.
        if (FragmentLogging.isLoggingEnabled(Log.INFO)) {
            Log.i("FragmentManager", "Older versions of AndroidX Transition do not support seeking. Add dependency on AndroidX Transition 1.5.0 or higher to enable seeking.");
        }
    }

    public abstract void setCombinedTargets(Object transition, Object closeTarget, ArrayList<View> closeTargetView, Object openTarget, ArrayList<View> openTargetView);

    public abstract void setListener(Object obj, TransitionCancelSignal cancelSignal, TransitionEndCallback endCallback);

    public abstract void swapTargets(Object transition, ArrayList<View> closeTargetView, ArrayList<View> openTargetView);
}
