/*
 * Drives a suspend function's state machine. resumeWith passes the value it was resumed with to
 * invokeSuspend. A suspension marker means a later resume will continue the work; otherwise the
 * returned value, or a thrown error wrapped as a failure, goes on to the completion.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

// A suspend function's frame: resuming runs invokeSuspend and hands a finished result to the completion.
public abstract class SuspendFrame implements Continuation {
    public final CoroutineContext context;
    public final Continuation completion;

    public SuspendFrame(CoroutineContext context, Continuation completion) {
        this.context = context;
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);

    @Override
    public CoroutineContext getContext() {
        return context;
    }

    @Override
    public void resumeWith(Object result) {
        Object outcome;
        try {
            outcome = invokeSuspend(result);
            // Returning without resuming the completion leaves that to whoever resumes this frame
            // next.
            if (outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return;
            }
        } catch (Throwable e) {
            // A throw becomes a failed Result, so the completion receives the error instead of the
            // caller.
            outcome = ResultKt.createFailure(e);
        }
        completion.resumeWith(outcome);
    }
}
