/*
 * A failed job's final state; JobBase.getCancellationCause returns its cause.
 */
package unnamed;

public final class CompletedWithError {
    public final Throwable cause;

    public CompletedWithError(Throwable cause) {
        this.cause = cause;
    }
}
