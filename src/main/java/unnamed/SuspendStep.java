/*
 * Runs a one-argument suspend block as a two-step state machine driven by label. The first call
 * invokes the block with this frame as its continuation. If the block suspends, a later resume
 * returns its result, and any further call reports that the coroutine already completed.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class SuspendStep extends SuspendFrame {
    public int label;
    public final SingleArgFunction block;

    public SuspendStep(Continuation completion, CoroutineContext context, SingleArgFunction block) {
        super(context, completion);
        this.block = block;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        switch (this.label) {
            case 0:
                // label advances before the block runs, so a resume after suspension goes to the
                // next step.
                this.label = 1;
                ResultKt.throwOnFailure($result);
                SingleArgFunction function = this.block;
                TypeChecks.checkArity(1, function);
                return function.invoke(this);

            case 1:
                this.label = 2;
                ResultKt.throwOnFailure($result);
                return $result;

            default:
                ErrorReporter.illegalState("This coroutine had already completed");
                return null;
        }
    }
}
