package unnamed;

// The handle of a job that never completes: there is nothing to dispose of.
public final class NoOpHandle implements ChildLink, DisposableRef {
    public static final NoOpHandle INSTANCE = new NoOpHandle();
}
