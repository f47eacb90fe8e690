/*
 * Models a job that is always active and ignores cancellation. cancel does nothing, completion and
 * join registrations return the shared no-op handle and never call the handler, and start reports
 * false. A shared instance is keyed by DownloadStore.jobKey; asking it for a cancellation
 * exception throws IllegalStateException.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class NonCancellableJob extends ContextElement implements JobHandle {
    public static final NonCancellableJob instance = new NonCancellableJob(DownloadStore.jobKey);

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final void cancel(CancellationException cause) {
    }

    @Override
    public final ChildLink invokeOnCompletion(ChildJobRef handler) {
        return NoOpHandle.INSTANCE;
    }

    @Override
    public final DisposableRef invokeOnCompletionHandle(boolean onCancelling, boolean invokeImmediately, CompletionCallback handler) {
        return NoOpHandle.INSTANCE;
    }

    @Override
    public final CancellationException getCancellationException() {
        throw new IllegalStateException("This job is always active");
    }

    @Override
    public final DisposableRef joinSuspend(SingleArgFunction handler) {
        return NoOpHandle.INSTANCE;
    }

    @Override
    public final boolean start() {
        return false;
    }

    @Override
    public final String toString() {
        return "NonCancellable";
    }

    public NonCancellableJob(ContextKey key) {
        super(key);
    }
}
