package unnamed;

// An element of a coroutine context, found there by its key.
public abstract class ContextElement {
    public final ContextKey key;

    public ContextElement(ContextKey key) {
        this.key = key;
    }
}
