package unnamed;

// Runs when a transition ends.
public interface TransitionEndCallback {
}
