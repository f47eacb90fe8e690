/*
 * The operations a job exposes: its active state, starting and cancelling, its cancellation
 * exception, and completion handlers that return handles to dispose of.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public interface JobHandle {
    boolean isActive();

    void cancel(CancellationException cause);

    ChildLink invokeOnCompletion(ChildJobRef handler);

    DisposableRef invokeOnCompletionHandle(boolean onCancelling, boolean invokeImmediately, CompletionCallback handler);

    CancellationException getCancellationException();

    DisposableRef joinSuspend(SingleArgFunction handler);

    boolean start();
}
