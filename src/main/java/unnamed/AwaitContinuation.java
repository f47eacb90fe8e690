/*
 * Supplies the cancellation cause for a continuation waiting on a DeferredJob. It prefers the
 * job's own failure and falls back to the parent's cancellation cause.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class AwaitContinuation extends CancellableContinuationBase {

    public final DeferredJob job;

    public AwaitContinuation(Continuation continuation, DeferredJob deferred) {
        super(1, continuation);
        this.job = deferred;
    }

    @Override
    public final Throwable getCancelCause(JobBase parent) {
        DeferredJob deferred = this.job;
        // Throws NullPointerException here if no job was stored.
        deferred.getClass();
        Object obj = JobBase.stateUpdater.get(deferred);
        if (obj instanceof FinishingState) {
            Throwable rootCause = ((FinishingState) obj).getRootCause();
            if (rootCause != null) {
                return rootCause;
            }
        }
        if (obj instanceof CompletedWithError) {
            return ((CompletedWithError) obj).cause;
        }
        // Reached when the job is neither finishing with a root cause nor completed with an error.
        return parent.getCancellationCause();
    }

    @Override
    public final String getDebugName() {
        return "AwaitContinuation";
    }
}
