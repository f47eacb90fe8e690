package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

// A job whose state is a FinishingState while it finishes, or a CompletedWithError once failed.
public class JobBase {
    public static final AtomicReferenceFieldUpdater<JobBase, Object> stateUpdater =
            AtomicReferenceFieldUpdater.newUpdater(JobBase.class, Object.class, "state");

    public volatile Object state;

    // The cause its children are cancelled with: the root cause, the error, or the state itself.
    public Throwable getCancellationCause() {
        Object current = stateUpdater.get(this);
        if (current instanceof FinishingState && ((FinishingState) current).getRootCause() != null) {
            return ((FinishingState) current).getRootCause();
        }
        if (current instanceof CompletedWithError) {
            return ((CompletedWithError) current).cause;
        }
        return new CancellationException("Parent job is " + current);
    }
}
