/*
 * Holds a finishing job's root cause; JobBase uses it when it is not null.
 */
package unnamed;

public final class FinishingState {
    private final Throwable rootCause;

    public FinishingState(Throwable rootCause) {
        this.rootCause = rootCause;
    }

    public final Throwable getRootCause() {
        return rootCause;
    }
}
