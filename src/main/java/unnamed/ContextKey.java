/*
 * An identity key: ContextElement holds one, and keys compare by reference only.
 */
package unnamed;

public final class ContextKey {
}
