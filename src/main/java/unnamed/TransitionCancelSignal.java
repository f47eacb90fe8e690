package unnamed;

// Signals that a transition was cancelled.
public interface TransitionCancelSignal {
}
