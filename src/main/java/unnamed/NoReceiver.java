package unnamed;

// The receiver of a callable reference that is bound to none.
public final class NoReceiver {
    public static final NoReceiver INSTANCE = new NoReceiver();
}
