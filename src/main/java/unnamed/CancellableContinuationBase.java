package unnamed;

import kotlin.coroutines.Continuation;

// A continuation that a job's cancellation can resume; subclasses name the cause to resume with.
public abstract class CancellableContinuationBase {
    public final int resumeMode;
    public final Continuation delegate;

    public CancellableContinuationBase(int resumeMode, Continuation delegate) {
        this.resumeMode = resumeMode;
        this.delegate = delegate;
    }

    public abstract Throwable getCancelCause(JobBase parent);

    public abstract String getDebugName();
}
