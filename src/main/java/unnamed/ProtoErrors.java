/*
 * Throws IllegalStateException carrying the given message; it never returns normally.
 */
package unnamed;

public final class ProtoErrors {
    public static void unreachable(String message) {
        throw new IllegalStateException(message);
    }
}
